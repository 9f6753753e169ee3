/*
 * Runs one push connection on a worker thread. run() gets a native connection handle, kept in the
 * shared static connId, then does endpoint lookup, connect, registration if needed and login
 * through ConnectingHelper. After a successful login it loops on PushProtocol.RecvPush, parsing
 * each packet and routing it by command. Results reach the owning Handler as messages carrying the
 * handle: 7301 after closing an open handle, 7304 after login, 7306 on a positive login result,
 * and 7303 on status code 2. stop() may come from another thread; it only sets a flag and signals
 * the native layer, and run() then does the closing.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.protocol.common.packet.PacketParser;
import cn.jpush.protocol.common.packet.PushPacket;
import cn.jpush.protocol.common.packet.StatusPacket;
import cn.jpush.android.AppConfig;
import cn.jpush.android.JPushConstants;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.PushMessageHelper;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class PushConnection implements Runnable
{
  /**
   * Filled by the static initializer; index 12 is the first argument of every two-argument Logger
   * call here, and the other slots are message prefixes.
   */
  private static final String[] strings;
  /**
   * Handle of the current native connection, read statically by ServiceHandler too; 0 means no
   * open connection, and each native call and handler message takes its current value.
   */
  public static AtomicLong connId;
  /**
   * True while closeConnection is inside PushProtocol.Close; ServiceHandler clears it on message
   * 7307.
   */
  public static AtomicBoolean closing;
  /**
   * Volatile because stop() writes it from another thread while run() polls it between receives.
   */
  private volatile boolean stopped = false;

  /**
   * Passed to ConnectingHelper.register as its third argument.
   */
  private boolean registerFlag = false;
  private Context context;
  private Handler handler;

  public PushConnection(Context context, Handler handler, boolean forceRegister) {
    this.context = context;
    this.handler = handler;
    this.registerFlag = false;
  }

  /**
   * Closes only an open handle: raises closing around PushProtocol.Close, then posts 7301 with the
   * resulting handle. With a zero handle nothing is closed or posted. If Close throws, the
   * exception is logged, closing stays true and 7301 is still sent.
   */
  private void closeConnection() {
    Logger.debug(strings[12], strings[21] + connId.get());

    if (0L != connId.get()){
        try {
            closing.set(true);
            // The handle becomes whatever Close returns, not necessarily 0.
            connId.set(PushProtocol.Close(connId.get()));
            Logger.debug(strings[12], strings[22] + connId.get());
            closing.set(false);
        } catch (Exception e) {
        	Logger.exception();
        }

        Message message = Message.obtain(this.handler, 7301);
        ConnectingHelper.sendConnectionToHandler(message, connId.get());
        return;
    }
    
    Logger.debug();
  }

  /**
   * Does not close the handle itself; the receive loop sees stopped on its next pass and run()
   * then calls closeConnection.
   */
  public final void stop() {
    Logger.debug(strings[12], strings[20] + connId.get());

    this.stopped = true;
    PushProtocol.Stop(connId.get());
  }

  public final boolean isStopped(){
	return this.stopped;
  }
  
  @Override
  public final void run() {
	long token;
    byte[] buffer;
    int recvRet;
    Logger.info(strings[12], strings[17] + Thread.currentThread().getId());
    
    // If the native library cannot be linked, run returns without posting any message.
    try {
      connId.set(PushProtocol.InitConn());

      new StringBuilder(strings[18]).append(connId.get());
      Logger.debug();
    } catch (UnsatisfiedLinkError e) {
      Logger.debug(strings[12], strings[9], e);
      return;
    }

    int result;
    // The endpoint info may be null; openConnection receives it either way and configure() runs
    // only when it is present.
    SisInfo sisInfo = ConnectingHelper.sendSis(this.context);

    if (sisInfo != null)
        sisInfo.configure();

    // A stop() that arrived during lookup is honoured before connecting.
    if (this.stopped){
      Logger.warn();
      closeConnection();
      return;
    }
    
    if (!ConnectingHelper.openConnection(this, this.context, connId.get(), sisInfo)){
        closeConnection();
        return;
    }
    
    // Registration runs only when the app is not yet registered. On failure, a register status of
    // 86400 makes the handler get 1001 after 100 ms, which ServiceHandler treats as stopping the
    // service; any other failure just closes.
    if (!AppConfig.isRegistered()){
        if (!ConnectingHelper.register(this.context, connId.get(), this.registerFlag)){
            if (86400 == AppConfig.getRegisterStatus()){
            	Logger.verbose();
            	this.handler.sendEmptyMessageDelayed(1001, 100L);
            } else {
            	Logger.verbose();
            }
            closeConnection();
            return;
        }
        
        // If registration had stopped the service, 1031 after 100 ms makes ServiceHandler refresh
        // state.
        if (ConnectingHelper.isServiceStopedByRegister()){
          ConnectingHelper.restoreRtcWhenRegisterSucceed();
          this.handler.sendEmptyMessageDelayed(1031, 100L);
        }
    }
    
    // The login result picks the outcome: negative closes (7301 only), positive posts 7306 and
    // then closes, and 0 goes on to receiving.
    result = ConnectingHelper.login(this.context, connId.get());
    
    if (result < 0){
        closeConnection();
        return;
    }

    if (result > 0){
        token = connId.get();
        new StringBuilder(strings[14]).append(result);
        Logger.verbose();
        Message loginMessage = Message.obtain(this.handler, 7306);

        ConnectingHelper.sendConnectionToHandler(loginMessage, token);
        closeConnection();
        return;
    }
 
    // With a zero handle after login, run returns without closeConnection or any message.
    if (0L == connId.get()){
        Logger.warn();
        return;
    }

    token = connId.get();
    String tag = strings[6] + token;
    Logger.verbose(strings[12], tag);
    Message msg = Message.obtain(this.handler, 7304);
    ConnectingHelper.sendConnectionToHandler(msg, token);
    // One 8192-byte buffer is reused for every receive; each packet's bytes are copied out before
    // parsing, so the next receive cannot overwrite them.
    buffer = new byte[8192];
 
    while (!this.stopped){
      Logger.debug(strings[12], strings[3]);
      
      recvRet = PushProtocol.RecvPush(connId.get(), buffer, 86400);
      
      Logger.debug(strings[12], strings[13] + recvRet + strings[8] + connId.get() + strings[5] + JPushConstants.statusInfo);
      
      // A zero handle after a receive makes run return without calling closeConnection.
      if (0L == connId.get()){
          Logger.warn(strings[12], strings[1]);
          return;
      }
      
      if (recvRet > 0){
        byte data[] = new byte[recvRet];
        System.arraycopy(buffer, 0, data, 0, recvRet);
        PushPacket packet = PacketParser.parse(data);
        // An unparseable packet whose command field reads 100 is passed whole to
        // PushUtils.handlePacket; any other is logged. Receiving continues either way.
        if (null == packet){
            if (100 == PushUtils.getPacketCommand(data)){
                PushUtils.handlePacket(this.context, strings[2], strings[7], data);
                continue;
            }

            Logger.error();
            continue;
        }
        
        Logger.debug(strings[12], strings[15] + packet.getCommand());
        Logger.verbose(strings[12], packet.toString());

        // Packets with a nonzero error code are logged and skipped.
        if (packet.errorCode != 0){
            Logger.warn(strings[12], strings[0] + packet.errorCode + strings[11]  + packet.errorMessage);
            continue;
        }

        int command = packet.getCommand();

        // Dispatch by command: 3 goes to handleMessage, 25 to handleCommand, 10 is logged, 19 is a
        // status packet, and anything else is logged and skipped.
        if (3 == command){
            PushMessageHelper.handleMessage(this.context, this.handler, connId.get(), packet);
            continue;
        }
        
        if (10 == command){
            Logger.warn();
            continue;
        }
        
        if (19 == command){
            token = connId.get();
            int status = ((StatusPacket)packet).getCode();
            // Status 2 posts 7303 with the handle; codes other than 2 and 10 are logged. Code 10
            // falls through to the debug log at the loop end and receiving continues.
            if (2 == status){
            	Logger.debug();
            	Message statusMessage = Message.obtain(this.handler, 7303);
            	ConnectingHelper.sendConnectionToHandler(statusMessage, token);
            	continue;
            }
            
            if (10 != status){
            	new StringBuilder(strings[16]).append(status);
            	Logger.warn();
            	continue;
            }
        } else {
        	if (25 == command){
                PushMessageHelper.handleCommand(this.context, this.handler, connId.get(), packet);
                continue;
        	}
        	
        	new StringBuilder(strings[4]).append(packet.getCommand());
        	Logger.warn();
        	continue;
        }
      } else if (-994 != recvRet){
        Logger.debug(strings[12], strings[19] + recvRet);
        break;
      }
      Logger.debug();
    }

    if (this.stopped){
      Logger.debug(strings[12], strings[10] + connId.get());
    }

    // Leaving the loop, by stop() or a fatal receive result, closes the handle if it is still
    // open.
    closeConnection();
  }

  // XOR-decodes the string table.
  static
  {
    // Builds the 23-entry table. Each character is XORed with one of five keys picked by its index
    // mod 5, then the string is interned and stored in the current slot before moving to the next
    // entry.
    String[] decoded = new String[23];
    String encoded = "";
    int state = -1;
    int slot = 0;
    outer:
    while (true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      boolean xorPending;
      if (length <= 1) {
        pos = 0;
        xorPending = true;
      } else {
        pos = 0;
        xorPending = false;
      }
      while (true) {
        if (xorPending) {
          int keyIndex = pos;
          while (true) {
            char original = chars[pos];
            int key;
            // Keys cycle with period 5: index 0 uses 86, index 1 uses 67, and index 7 uses 36
            // because 7 mod 5 = 2.
            switch (keyIndex % 5) {
              case 0:
                key = 86;
                break;
              case 1:
                key = 67;
                break;
              case 2:
                key = 36;
                break;
              case 3:
                key = 39;
                break;
              default:
                key = 38;
                break;
            }
            chars[pos] = (char) (original ^ key);
            keyIndex++;
            if (length != 0) {
              break;
            }
            pos = length;
          }
          pos = keyIndex;
          xorPending = false;
          continue;
        }
        if (length <= pos) {
          // State -1 writes slot 0; after that, each state n writes slot n+1 and moves to state
          // n+1, until state 21 writes slot 22 and leaves the outer loop.
          String value = new String(chars).intern();
          switch (state) {
            case 0:
              decoded[slot] = value;
              encoded = "";
              state = 1;
              slot = 2;
              break;
            case 1:
              decoded[slot] = value;
              encoded = "";
              state = 2;
              slot = 3;
              break;
            case 2:
              decoded[slot] = value;
              encoded = "";
              state = 3;
              slot = 4;
              break;
            case 3:
              decoded[slot] = value;
              encoded = "";
              state = 4;
              slot = 5;
              break;
            case 4:
              decoded[slot] = value;
              encoded = "";
              state = 5;
              slot = 6;
              break;
            case 5:
              decoded[slot] = value;
              encoded = "";
              state = 6;
              slot = 7;
              break;
            case 6:
              decoded[slot] = value;
              encoded = "";
              state = 7;
              slot = 8;
              break;
            case 7:
              decoded[slot] = value;
              encoded = "";
              state = 8;
              slot = 9;
              break;
            case 8:
              decoded[slot] = value;
              encoded = "";
              state = 9;
              slot = 10;
              break;
            case 9:
              decoded[slot] = value;
              encoded = "";
              state = 10;
              slot = 11;
              break;
            case 10:
              decoded[slot] = value;
              encoded = "";
              state = 11;
              slot = 12;
              break;
            case 11:
              decoded[slot] = value;
              encoded = "";
              state = 12;
              slot = 13;
              break;
            case 12:
              decoded[slot] = value;
              encoded = "";
              state = 13;
              slot = 14;
              break;
            case 13:
              decoded[slot] = value;
              slot = 15;
              encoded = "";
              state = 14;
              break;
            case 14:
              decoded[slot] = value;
              slot = 16;
              encoded = "";
              state = 15;
              break;
            case 15:
              decoded[slot] = value;
              slot = 17;
              encoded = "";
              state = 16;
              break;
            case 16:
              decoded[slot] = value;
              slot = 18;
              encoded = "";
              state = 17;
              break;
            case 17:
              decoded[slot] = value;
              slot = 19;
              encoded = "";
              state = 18;
              break;
            case 18:
              decoded[slot] = value;
              slot = 20;
              encoded = "";
              state = 19;
              break;
            case 19:
              decoded[slot] = value;
              slot = 21;
              encoded = "";
              state = 20;
              break;
            case 20:
              decoded[slot] = value;
              slot = 22;
              encoded = "";
              state = 21;
              break;
            case 21:
              decoded[slot] = value;
              break outer;
            default:
              decoded[slot] = value;
              encoded = "";
              state = 0;
              slot = 1;
              break;
          }
          break;
        }
        xorPending = true;
      }
    }
    strings = decoded;
    // connId starts at 0, meaning no connection, and closing starts false.
    connId = new AtomicLong(0L);
    closing = new AtomicBoolean(false);
  }
}
