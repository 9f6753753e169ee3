// Stand-in for the push SDK's StatusPacket (a status packet of its server protocol).
package cn.jpush.protocol.common.packet;

public class StatusPacket extends PushPacket {
    protected int code;

    public int getCode() { return code; }
}
