/*
 * Accepts a packet whose type equals the ID given at construction; a negative ID is rejected with
 * IllegalArgumentException.
 */
package com.alipay.pushsdk.push;

import com.alipay.pushsdk.push.connection.PacketFilter;
import com.alipay.pushsdk.push.packet.Packet;

public class PacketIDFilter
  implements PacketFilter
{
  private int packetId;

  public PacketIDFilter(int packetId)
  {
    this.packetId = -1;
    if (packetId < 0)
      throw new IllegalArgumentException("Msg ID is invalid.");
    this.packetId = packetId;
  }

  @Override
  public final boolean matches(Packet packet)
  {
    // A null packet never matches.
    if ((packet != null) && (packet.getType() == this.packetId))
      return true;
    return false;
  }

  @Override
  public String toString()
  {
    return "PacketIDFilter by id: " + this.packetId;
  }
}
