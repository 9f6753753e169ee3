// Stand-in for the push SDK's PushPacket (a packet of its server protocol; none arrive here).
package cn.jpush.protocol.common.packet;

public class PushPacket {
    public int errorCode;
    public String errorMessage;
    protected int command;

    public int getCommand() { return command; }
}
