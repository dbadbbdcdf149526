/*
 * Defines a serializable key/value entry type nested in a DataClass subtype; its fields carry no
 * @Expose annotation.
 */
package com.teltavia.nanan.dataclass;

import java.io.Serializable;

/**
 * 商家商圈 商家品类
 */
public class ShopRegionOrShopCategory extends DataClass{

	public static class DataListInfo implements Serializable {

		/**
		 * @Fields serialVersionUID
		 */
		private static final long serialVersionUID = 1L;
		
		public String key;
		
		public String value;
	}
	

}
