/*
 * Base class for the Gson models: it holds the shared code and message fields and fills a subclass
 * instance in place from a JSON string. getDataClassFromStr parses into a new object of the
 * runtime class, then copy moves those values into this one.
 */
package com.teltavia.nanan.dataclass;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public abstract class DataClass {
    @Expose
    @SerializedName("message")
    public String msg;
    @Expose
    @SerializedName("code")
    public String code;
    
    public void getDataClassFromStr(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gSon = gsonBuilder.excludeFieldsWithoutExposeAnnotation()
                        .create();
                // Parsing with this.getClass() means subclass fields are read, and
                // excludeFieldsWithoutExposeAnnotation restricts that to fields marked @Expose.
                DataClass valueObject = gSon.fromJson(str, this.getClass());
                this.copy(valueObject);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only printed, and a null or empty string is skipped; in both cases
            // this object keeps its previous values.
            e.printStackTrace();
        }
    }
    
    public void getDataKeyAndValueFromStr(String str){
        
    }
    
    public boolean copy(DataClass dataClassSrc) {
        boolean returnValue = false;
        if (dataClassSrc != null) {
            this.code = dataClassSrc.code;
            this.msg = dataClassSrc.msg;
            Class<?> c = dataClassSrc.getClass();
            // getDeclaredFields lists only fields declared in the source's own class, not
            // inherited ones, so code and msg need the explicit copies above.
            Field fs[] = c.getDeclaredFields();  
            for (Field f : fs) {
                f.setAccessible(true);
                try {
                    f.set(this, f.get(dataClassSrc));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            returnValue = true;
        }
        return returnValue;
    }
    
}
