/*
 * Packs an AppMessage metadata record and a byte payload into one binary frame and reads it back.
 * read parses an 8-byte header, then the metadata, then the payload, and writeTo and
 * getEncodedSize use the same layout. Most accessors read or write a field of the shared
 * AppMessage holder. setPayload and decryptPayload run RC4 with a key built from the cipher key
 * and getId, so the id must be the same on both sides.
 */
package app.push.core;

import android.text.TextUtils;

import app.config4.Rc4Cipher;
import app.logging.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Envelope of a user data packet (i.e., an xml message) together with
 * meta data about it, such as a package name or a resource.
 *
 */
public class Blob {

    private static String idPrefix = XmlUtils.randomString(5) + "-";
    private static long idCounter = 0;

    private static final byte[] EMPTY_PAYLOAD = new byte[0];

    /**
     * The type is written first in the header. fromMessage uses 2 for an encrypted payload and 3
     * for plain XML, and 2 is also the default.
     */
    private short type = 2;

    /**
     * Starts as an empty array so getEncodedSize and writeTo work before any payload has been set.
     */
    private byte[] payload = EMPTY_PAYLOAD;

    private AppMessage holder;

    String id = null;

    public Blob() {
        this.holder = new AppMessage();
    }

    Blob(AppMessage aMessage, short blobType, byte[] dataPayload) {
        this.holder = aMessage;
        this.type = blobType;
        this.payload = dataPayload;
    }

    /**
     * All reads go through a slice that has its own position, so src's position does not move.
     * Frame layout: a short type at byte 0, a short metadata length at 2, an int data length at 4,
     * the metadata from byte 8, then the payload. Example: a metadata length of 20 and a data
     * length of 100 put the metadata at bytes 8..27 and the payload at 28..127. Any failure,
     * including lengths that run past the buffer, becomes an IOException with the message
     * "Malformed Input".
     */
    static Blob read(ByteBuffer src) throws IOException {

        try {
            ByteBuffer buffer = src.slice();
            short messageType = buffer.getShort(0);
            short metaLength = buffer.getShort(2);
            int dataLen = buffer.getInt(4);

            AppMessage holder = new AppMessage();
            // mergeFrom reads the backing array directly, so the slice's arrayOffset must be added
            // to reach byte 8 of the frame.
            holder.mergeFrom(buffer.array(), buffer.arrayOffset() + 8, metaLength);

            byte[] data = new byte[dataLen];
            ((Buffer) buffer).position(metaLength + 8);
            buffer.get(data, 0, data.length);
            return new Blob(holder, messageType, data);
        } catch (Exception e) {
            LogUtil.logInfo("read Blob err :" + e.getMessage());
            throw new IOException("Malformed Input");
        }
    }

    /**
     * transform a received message packet to a {@link Blob}
     */
    @Deprecated
    public static Blob fromMessage(Packet message, String cipherKey) {
        Blob blob = new Blob();
        int chid;
        try {
            // A channel id that is not a number, or is null, falls back to channel 1.
            chid = Integer.parseInt(message.getChannelId());
        } catch (Exception e) {
            LogUtil.logInfo("Blob parse chid err " + e.getMessage());
            // default chid is 1
            chid = 1;
        }
        blob.setChannelId(chid);
        blob.setPackageName(message.getPackageName());
        blob.parseUser(message.getFrom());
        blob.setId(message.getPacketId());
        blob.setCommand("XMLMSG", null);

        try {
            // With a non-empty key, the type and command record that the payload is encrypted;
            // with an empty key the type marks it as plain.
            blob.setPayload(message.toXml().getBytes("utf8"), cipherKey);
            if (TextUtils.isEmpty(cipherKey)) {
                blob.setType((short) 3); // plain xml message without encryption
            } else {
                blob.setType((short) 2); // ELSE it's encrypted
                blob.setCommand("SECMSG", null);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.logInfo("Blob setPayload err： " + e.getMessage());
        }

        return blob;
    }

    /**
     * Synchronized so that concurrent callers each get a distinct counter value. The result is the
     * prefix followed by 0, then 1, then 2, and so on.
     */
    public static synchronized String nextId() {
        return idPrefix + Long.toString(idCounter++);
    }

    public void setPackageName(String packageName) {
        this.holder.setLabel(packageName);
    }

    public int getChannelId() {
        return holder.getSequence();
    }

    /**
     * get command of the Blob
     */
    public String getCommand() {
        return holder.getExtra();
    }

    public short getType() {
        return type;
    }

    // set channelId for the Blob.
    public void setChannelId(int chid) {
        holder.setSequence(chid);
    }

    /**
     * set user information; a zero id or empty strings are left unset.
     */
    public void setUser(long cid, String uid, String resource) {
        if (cid != 0) {
            holder.setTimestamp(cid);
        }

        if (!TextUtils.isEmpty(uid)) {
            holder.setContent(uid);
        }

        if (!TextUtils.isEmpty(resource)) {
            holder.setDescription(resource);
        }
    }

    /**
     * Clearing the alias first means that a call without packageName removes any alias left over
     * from an earlier call.
     */
    public void setCommand(String command, String packageName) {
        if (TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("command should not be empty");
        }

        holder.setExtra(command);
        holder.clearAlias();
        if (!TextUtils.isEmpty(packageName)) {
            holder.setAlias(packageName);
        }
    }

    public void setType(short type) {
        this.type = type;
    }

    /**
     * The code stored in the holder (1 for encrypted, 0 for plain) is what decryptPayload reads to
     * choose its path.
     */
    public void setPayload(byte[] data, String cipherKey) {
        if (!TextUtils.isEmpty(cipherKey)) {
            holder.setCode(1);
            byte[] iv = Rc4Cipher.buildPayloadKey(cipherKey, getId());
            this.payload = Rc4Cipher.rc4Crypt(iv, data);
        } else {
            holder.setCode(0);
            this.payload = data;
        }

    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isEncrypted() {
        return holder.hasRetryCount();
    }

    /**
     * Running RC4 again with the same derived key reverses setPayload's transform, but only if
     * getId returns the same id as it did then. Code 0, or any other code, returns the stored
     * payload unchanged.
     */
    public byte[] decryptPayload(String cipherKey) {
        if (holder.getCode() == 1) {
            byte[] iv = Rc4Cipher.buildPayloadKey(cipherKey, getId());
            return Rc4Cipher.rc4Crypt(iv, payload);
        } else if(holder.getCode() == 0) {
            return payload;
        } else {
            LogUtil.logInfo("unknow cipher = " + holder.getCode());
            return payload;
        }
    }

    public int getCipherType() {
        return holder.getRetryCount();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserAccount() {
        return holder.getAlias();
    }

    /**
     * Get the size of this Blob when encoded with
     * {@link #writeTo(ByteBuffer)}.
     */
    public int getEncodedSize() {
        // 2 byte for type(short)
        // + 2 byte for meta length (short)
        // + 4 byte for data Length (int)
        // + length of the meta
        // + data length

        return 2 + 2 + 4 + holder.computeSerializedSize() + payload.length;
    }

    public String getRawId() {
        return this.id;
    }

    /**
     * Expects the form "cid@user/resource". For example, "123@abc/res" gives timestamp 123,
     * content "abc" and description "res". All parts are parsed before any field is set, so a
     * missing "@" or "/", or a cid that is not a number, is logged and leaves the holder
     * unchanged.
     */
    public void parseUser(String from) {
        if (!TextUtils.isEmpty(from)) {
            int loc = from.indexOf("@");
            try {
                long cid = Long.parseLong(from.substring(0, loc));
                int sec = from.indexOf("/", loc);
                String userId = from.substring(loc + 1, sec);
                String resource = from.substring(sec + 1);
                holder.setTimestamp(cid);
                holder.setContent(userId);
                holder.setDescription(resource);
            } catch (Exception e) {
                LogUtil.logInfo("Blob parse user err " + e.getMessage());
            }
        }
    }

    public String getAppId() {
        return holder.getUrl();
    }

    /**
     * The label is also what setPackageName writes. When no label is present, a new id from nextId
     * is stored as the label, so later calls return that same id.
     */
    public String getId() {
        String id = holder.getLabel();
        if ("ID_NOT_AVAILABLE".equals(id)){
            return null;
        }
        if (!holder.hasLabel()) {
            id = nextId();
            holder.setLabel(id);
        }
        return id;
    }

    /**
     * Rebuilds the "cid@user/resource" form that parseUser reads.
     */
    public String getFrom() {
        if (holder.hasTimestamp()) {
            return Long.toString(holder.getTimestamp()) + "@" + holder.getContent() + "/"
                    + holder.getDescription();
        } else {
            return null;
        }
    }

    /**
     * Write the content of this Blob into the ByteBuffer pointed by output,
     * return the output. Caller need ensure output is big enough.
     * @param output, if it's null, a new buffer will be created.
     */
    ByteBuffer writeTo(ByteBuffer output) {
        if (output == null) {
            output = ByteBuffer.allocate(getEncodedSize());
        }

        output.putShort(type);
        output.putShort((short) holder.getSerializedSize());
        output.putInt(payload.length);

        int position = output.position();
        // holder writes straight into the backing array without touching the buffer position. The
        // position must therefore be advanced by hand, or the payload would overwrite the
        // metadata.
        holder.writeTo(output.array(), output.arrayOffset() + position,
                holder.getSerializedSize());
        ((Buffer) output).position(position + holder.getSerializedSize());
        output.put(payload);
        return output;
    }

    @Override
    public String toString() {
        // getId may assign and store an id, so printing a Blob can give it one as a side effect.
        return "Blob [chid=" + getChannelId() + "; Id=" + getId() + "; cmd=" + getCommand()
                + "; type=" + getType() + "; from=" + getFrom() + " ]";
    }
}
