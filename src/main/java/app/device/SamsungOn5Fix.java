/*
 * Quirk type with no members. DeviceQuirks adds it for ON5XELTE on Android O or later, and for
 * A3Y17LTE.
 */
package app.device;

import quirk.DeviceQuirk;

public class SamsungOn5Fix implements DeviceQuirk {
}
