/*
 * Read-only area entry with a numeric id and a display name; the fields are private with getters
 * only, so only reflective deserialization can fill them.
 */
package com.teltavia.nanan.dataclass;

import java.io.Serializable;

/**
 * 问政所属区域
 */
public class PoliticsAreaVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
