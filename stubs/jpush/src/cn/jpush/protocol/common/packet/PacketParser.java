// Stand-in for the push SDK's PacketParser (its wire format can't be had): parses nothing.
package cn.jpush.protocol.common.packet;

public class PacketParser {
    public static PushPacket parse(byte[] data) { return null; }
}
