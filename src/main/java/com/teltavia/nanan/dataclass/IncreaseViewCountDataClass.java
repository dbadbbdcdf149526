/*
 * Has no fields of its own, so only code and message are read from the JSON.
 */
package com.teltavia.nanan.dataclass;

public class IncreaseViewCountDataClass extends DataClass {
}
