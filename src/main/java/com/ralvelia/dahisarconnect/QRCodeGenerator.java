/*
 * Encodes a string as a 512×512 QR code with ZXing and copies each module of the resulting bit
 * matrix into an RGB_565 bitmap, black for set and white for clear. generateQrCode only delegates
 * to encodeAsBitmap, which catches the encoding error and returns null instead of throwing.
 */
package com.ralvelia.dahisarconnect;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

class QRCodeGenerator {
    public static Bitmap generateQrCode(String data) throws WriterException {
        return QRCodeGenerator.encodeAsBitmap(data);
    }
    public static Bitmap encodeAsBitmap(String data) {
        BitMatrix bitMatrix = null;
        Bitmap bitmap;
        try {
            // The requested 512×512 size is passed to the writer, and the bitmap is then sized
            // from the matrix's own width and height.
            bitMatrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 512, 512);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }
}
