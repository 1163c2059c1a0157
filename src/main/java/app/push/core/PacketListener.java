/*
 * Receiver of packets and blobs, called through BaseConnection.StringDecoder wrappers.
 */
package app.push.core;

public interface PacketListener
{
     void processPacket(PushPacket packet);

     void processBlob(Blob blob);
}
