/*
 * Adds no fields, so parsing fills only the inherited code and message.
 */
package com.teltavia.nanan.dataclass;

public class ImgDescsDataClass extends DataClass{

}
