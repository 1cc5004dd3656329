/*
 * Holds a challenge read from JSON: base64 image data, a public key string and a token. getImage
 * decodes the image and returns null when decoding throws or when the bytes are not an image.
 */
package com.brareno.dingteach.mvp.modal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brareno.util.$;
import com.google.gson.annotations.SerializedName;

public class VerificationCode {
    @SerializedName("img")         private String imageData;
    @SerializedName("publicKey")   private String publicKey;
    @SerializedName("token")       private String token;

    public String getPublicKey() {
        return publicKey;
    }

    public String getToken() {
        return token;
    }

    public Bitmap getImage() {
        try {
            byte[] data = $.base64.decodeToBytes(imageData);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

}
