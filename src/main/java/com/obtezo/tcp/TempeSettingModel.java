/*
 * Serializable payload for a temperature-setting command, adding a number byte and a short
 * temperature value to what HeadModel carries.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class TempeSettingModel extends HeadModel
  implements Serializable
{
  private static final long serialVersionUID = -4274009994658272694L;
  private byte number;
  private short temp_value;

  public short getTemp_value()
  {
    return this.temp_value;
  }

  public void setTemp_value(short tempValue) {
    this.temp_value = tempValue;
  }

  public byte getNumber() {
    return this.number;
  }

  public void setNumber(byte number) {
    this.number = number;
  }
}
