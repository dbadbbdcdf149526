/*
 * An empty type, used as the element type of ResponseObject.dataList.
 */
package com.teltavia.nanan.util;

public class ResponseData {
}
