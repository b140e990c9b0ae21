package com.selnodex.mehdi.leitner;

import java.io.ByteArrayOutputStream;

/** Builds the PDU of an incoming SMS (SMS-DELIVER, GSM 7-bit text), as a phone receives it. */
final class SmsPdus {
    static byte[] pdu(String internationalNumber, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre address
        out.write(0x04); // SMS-DELIVER
        out.write(internationalNumber.length());
        out.write(0x91);
        String digits = internationalNumber.length() % 2 == 0 ? internationalNumber : internationalNumber + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00); // protocol
        out.write(0x00); // GSM 7-bit
        for (int i = 0; i < 7; i++) out.write(0x00); // time stamp
        out.write(text.length());
        int bits = 0, buffer = 0;
        for (char c : text.toCharArray()) {
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(buffer & 0xFF);
                buffer >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) out.write(buffer & 0xFF);
        return out.toByteArray();
    }
}
