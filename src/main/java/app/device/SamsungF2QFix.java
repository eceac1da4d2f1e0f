/*
 * Quirk type with no members. DeviceQuirks adds it for Samsung devices named F2Q.
 */
package app.device;

import quirk.DeviceQuirk;

public class SamsungF2QFix implements DeviceQuirk {
}
