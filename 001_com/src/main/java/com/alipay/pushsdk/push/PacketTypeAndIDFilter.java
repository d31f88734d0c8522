/*
 * Matches a packet in one of two modes, chosen by the global useAmnet flag. When the flag is set,
 * the commandType field of the packet's JSON body must match. Otherwise the packet type must equal
 * packetId and the body must parse as JSON. On a match, the parsed body is stored in payload for
 * the caller.
 */
package com.alipay.pushsdk.push;

import com.alipay.pushsdk.push.connection.PacketFilter;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.PacketUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONObject;

public class PacketTypeAndIDFilter
  implements PacketFilter
{
  private int commandType = -1;
  private int lastCommandType = -1;
  private int packetId = -1;
  /**
   * Holds the last matched body; a later miss does not clear it.
   */
  public JSONObject payload = null;

  public PacketTypeAndIDFilter(int packetId, int commandType)
  {
    this.packetId = packetId;
    this.commandType = commandType;
  }

  @Override
  public final boolean matches(Packet packet)
  {
    if (packet == null)
    {
      LogUtil.e("packet is null");
      return false;
    }
    String body = packet.body;
    if (PushConnectConfig.getInstance().useAmnet)
    {
      JSONObject json = PacketUtil.parseJson(body);
      LogUtil.d("packet data " + json);
      if (json != null)
      {
        int receivedCommandType = json.optInt("commandType");
        // Records the command type of every parsed body, even one that does not match. optInt
        // yields 0 when the field is missing.
        this.lastCommandType = receivedCommandType;
        if (this.commandType == receivedCommandType)
        {
          this.payload = json;
          return true;
        }
      }
    }
    else if (this.packetId == packet.getType())
    {
      JSONObject json = PacketUtil.parseJson(body);
      if (json != null)
      {
        this.payload = json;
        return true;
      }
    }
    return false;
  }
}
