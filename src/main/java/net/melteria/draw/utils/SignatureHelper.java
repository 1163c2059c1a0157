/*
 * Reads the package's signing certificates through PackageManager, hashes the bytes of the first
 * one with MD5, and writes each digest byte as two lowercase hex digits. Every failure path
 * returns "" instead of throwing.
 */
package net.melteria.draw.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.melteria.draw.DrawApplication;

/**
 * The MD5 (hex) of the certificate the app is signed with; empty when it cannot be read.
 */
public class SignatureHelper {

    public static String getAppSignatureHash() {
        Context context = DrawApplication.getInstance();
        if (context == null) {
            return "";
        }
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first certificate is hashed; a package reporting none yields "".
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
                // "ff" and the 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
