/*
 * Turns integer message codes, posted by PushConnection and by itself, into calls on PushService
 * on the thread that owns this Handler. It holds the service only through a weak reference, so
 * messages that arrive after the service is gone are dropped with a warning. Connection-event
 * codes 7301, 7303, 7304 and 7306 carry the connection handle in the message data under the key in
 * strings[0]. Request codes 1009, 7403 and 7404 go to the service's request manager when one
 * exists.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.protocol.common.packet.PushPacket;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.ServiceStarter;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtils;

import java.lang.ref.WeakReference;

final class ServiceHandler extends Handler {
	  /**
	   * Three-entry table from the static initializer; slot 0 is the data key for connection
	   * handles.
	   */
	  private static final String[] strings;
	  private final WeakReference<PushService> serviceRef;

	  public ServiceHandler(PushService service)
	  {
	    this.serviceRef = new WeakReference<>(service);
	  }

  @Override
  public final void handleMessage(Message message){
    super.handleMessage(message);
    new StringBuilder(strings[1]).append(message.toString());
    Logger.verbose();
    PushService service = (PushService)this.serviceRef.get();
    if (service == null) {
        Logger.warn();
      return;
    }
   
    Context context = service.getApplicationContext();
    // Unknown codes are only logged.
    switch (message.what) {
    default:
        new StringBuilder(strings[2]).append(message.what);
        Logger.verbose();
        return;
    // Sent by PushConnection after a register status of 86400: stops the service, refreshes state
    // and reports DISCONNECTED through ConnectingHelper.
    case 1001:
      Logger.debug();
      service.stopSelf();
      PushUtils.updateState(service.getApplicationContext());
      ConnectingHelper.sendConnectionChanged(context, ConnectionStatus.DISCONNECTED);
      return;
    // Debounce: pending 1011 and 1010 are dropped and one 1011 is set 3 s out. For example, 1006
    // at t=0 and again at t=2 s gives a single runDelayedCheck at t=5 s.
    case 1006:
        removeMessages(1011);
        removeMessages(1010);
        sendEmptyMessageDelayed(1011, 3000L);
        return;
    // Schedules 1010 after 200 ms; a 1006 arriving first cancels it.
    case 1007:
        sendEmptyMessageDelayed(1010, 200L);
        return;
    case 1002:
      ServiceStarter.start(context, true, PushService.serviceConfig, PushService.startParams, PushService.startExtras);
      return;
    case 1003:
      service.stopSelf();
      return;
    case 1004:
    case 1005:
      // Both codes share one call, and its flag is true only for 1004.
      PushService.access$6700(service, message.what == 1004);
      return;
    case 1011:
      service.runDelayedCheck();
      return;
    case 1010:
      PushService.access$6600(service, service.localState);
      return;
    case 7306:
      // 7306 also passes arg2 along with the handle.
      PushService.access$5800(service, message.getData().getLong(strings[0]), message.arg2);
      return;
    case 7301:
      PushService.access$6900(service, message.getData().getLong(strings[0]));
      return;
    case 7304:
      PushService.access$5000(service, message.getData().getLong(strings[0]));
      return;
    case 7303:
      PushService.access$7100(service, message.getData().getLong(strings[0]));
      return;
    case 7307:
      // Clears the flag that stays true when PushProtocol.Close throws.
      PushConnection.closing.set(false);
      return;
    case 1009:
      // Without a request manager, request messages are logged and dropped; 1009 sends the
      // PushPacket in obj on the current connection handle.
      if (service.requestManager == null) {
          Logger.warn();
        return;
      }
      service.requestManager.sendRequest(PushConnection.connId.get(), (PushPacket)message.obj);
      return;
    case 1022:
        PushService.access$7000(service);
      return;
    case 1031:
       PushUtils.updateState(service.getApplicationContext());
      return;
    case 7403:
      if (service.requestManager==null) {
        Logger.warn();
        return;
      }
      // 7403 and 7404 carry the request id as a Long in obj.
      service.requestManager.onRequestTimeout((Long)message.obj);
      return;
    case 7404:
      if (service.requestManager==null) {
    	Logger.warn();
        return;
      }
      service.requestManager.removeRequest((Long)message.obj);
    }
  }

  // XOR-decodes the string table.
  static
  {
    // Fills the table the same way as PushConnection's: state -1 writes slot 0, state 0 writes
    // slot 1, and state 1 writes slot 2 and ends.
    String[] decoded = new String[3];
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
            // Keys cycle with period 5 by character index: 121, 62, 84, 94, 125.
            switch (keyIndex % 5) {
              case 0:
                key = 121;
                break;
              case 1:
                key = 62;
                break;
              case 2:
                key = 84;
                break;
              case 3:
                key = 94;
                break;
              default:
                key = 125;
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
          String value = new String(chars).intern();
          switch (state) {
            case 0:
              decoded[slot] = value;
              slot = 2;
              encoded = "";
              state = 1;
              continue outer;
            case 1:
              decoded[slot] = value;
              break outer;
            default:
              decoded[slot] = value;
              encoded = "";
              state = 0;
              slot = 1;
              continue outer;
          }
        }
        xorPending = true;
      }
    }
    strings = decoded;
  }
}
