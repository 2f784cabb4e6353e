/*
 * Checks a ten-digit activation code against a device id and returns the date it encodes, throwing
 * on any mismatch. The code's characters are swapped in adjacent pairs, then split into a 3-digit
 * check, a 3-digit masked value and a 4-digit masked day count. The masked value is unmasked with
 * a CRC-8 of the device id, and the result then unmasks the other two parts. A CRC-8 over the
 * device id plus the zero-padded values must equal the unmasked check. The day count is then added
 * to a fixed base date.
 */
package pl.brivovia.vacuactivapp;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Security10digits {

    /**
     * Returns a new instance on each call. The context is used only to look up the error message.
     */
    public static Security10digits instance(Context context){ return new Security10digits(context); }

    private Context mContext;
    public Security10digits(Context context) { mContext = context; }

    public Date validateCode10(String devIdStr, String inputCodeString) throws Exception
    {
        if (inputCodeString.length() != 10) throw new Exception( mContext.getResources().getString(R.string.security_incorrect_code));

        // Swaps each adjacent pair, so "2143658709" becomes "1234567890". The length check above
        // guarantees complete pairs.
        int [] inputCodeIntArr = toUtf8Bytes(inputCodeString);
        for (int i =0; i< inputCodeString.length(); i+=2) {
            int sign1Num = inputCodeIntArr[i];
            inputCodeIntArr[i] = inputCodeIntArr[i+1] ;
            inputCodeIntArr[i+1] = sign1Num ;
        }

        StringBuilder inputCodeSB = new StringBuilder();
        for (int i=0; i<inputCodeIntArr.length; i++) inputCodeSB.append(Character.toString ((char) inputCodeIntArr[i]) );
        String inputCodeRev = inputCodeSB.toString();

        String codeInputLast4digits = inputCodeRev.substring(6,10);
        String codeInputMiddle3digits = inputCodeRev.substring(3,6);
        String codeInputFirst3digits = inputCodeRev.substring(0,3);

        // parseInt throws NumberFormatException if a part is not numeric, and that exception
        // propagates to the caller.
        int daysDivNum = Integer.parseInt(codeInputLast4digits);

        int daysDivNum_xored = Integer.parseInt(codeInputMiddle3digits);

        int crc8ValueNumValidate = Integer.parseInt(codeInputFirst3digits);

        // validate DEVIDSTR - decompile key to check if decompiled date makes sense
        int devStrToBytesCrc8 = crc8(toUtf8Bytes(devIdStr));


        int daysDivNum_xoredVal = daysDivNum_xored ^ devStrToBytesCrc8;

        // Unmasked values above 511 are rejected before they are used as a mask.
        if (daysDivNum_xoredVal > 511) throw new Exception("Argument out of range");


        daysDivNum_xored = daysDivNum_xoredVal;

        // Example: with a mask value of 3 the shift gives 48, and a day part of 0100 becomes 100 ^
        // 48 = 84.
        daysDivNum = daysDivNum ^ (daysDivNum_xored<<4) ;
        crc8ValueNumValidate ^=  (daysDivNum_xored);


        // Pads to at least four digits, so 84 becomes "0084" and a mask value of 3 becomes "003"
        // below.
        String codeInputLast4digitsReverse = zeroLead(daysDivNum, 4);

        String codeInputLast3digits = zeroLead(daysDivNum_xored, 3);

        String codeInputCat = codeInputLast3digits + codeInputLast4digitsReverse;

        // The check covers the device id followed by the seven recovered digits.
        int utfCodes[] =  toUtf8Bytes(devIdStr + codeInputCat);

        Log.d("VAApplication", "TRIAL break 12");
        int crc8ValueNum = crc8(utfCodes);
        Log.d("VAApplication", "TRIAL break 13");

        if (crc8ValueNumValidate != crc8ValueNum)
        {
            Log.d("VAApplication", "TRIAL break 31 " + "crc8ValueNumValidate: "+ crc8ValueNumValidate + " != crc8ValueNum: " + crc8ValueNum);
            throw new Exception("Wrong activation code ");
        }

        Log.d("VAApplication", "TRIAL break 21");

        Calendar c = Calendar.getInstance();
        // Set the calendar to 2018-01-01
        c.set(2018, Calendar.JANUARY, 1, 0,0,0);

        // A day count of 1 maps to the base date itself.
        daysDivNum -= 1;
        c.add(Calendar.DATE, daysDivNum);
        Date resultdate = c.getTime();

        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateOut = format2.format(resultdate);

        Log.d("VacuActivApp", "Security10digits RESULT OK? daysDivNum="+daysDivNum + "; DATE="+dateOut);

        return resultdate;
    }

    /**
     * For ASCII text these are the byte values. Other characters give code points above 255, which
     * crc8 reduces with % 256.
     */
    private int[] toUtf8Bytes(String inputString) {
        // Code points of the string, one per char position
        int [] out = new int [inputString.length()];
        for (int i=0; i<inputString.length(); i++) out[i] =  inputString.codePointAt(i);
        return out;
    }

    /**
     * Table-driven CRC-8 starting from 0. Each step indexes the table with the current crc XOR the
     * next value, mod 256. An empty array gives 0, and any exception is logged and also gives 0.
     */
    private int crc8(int[] byte_array){

        try{Log.e("VAApplication", "TRIAL crc8 start ");
            int[] poli = generateTable(0xD5); //HEX -> DEC: 213
            int crc = 0;
            int i = -1;

            while (i<(byte_array.length-1) ) {
                i++;
                crc = poli[((crc ^ byte_array[i]) % 256)];
            }

            Log.e("VAApplication", "TRIAL crc8 return  " + crc);
            return crc;
        }
        catch (Exception e)
        {
            Log.e("VAApplication", "TRIAL crc8 exception " + e.getMessage());
        }

        return 0;
    }

    /**
     * For each byte value, runs eight shift steps that XOR in poli whenever the top bit is set.
     * The % 256 keeps every intermediate value to 8 bits.
     */
    private int[] generateTable(int poli){

        int table[] = new int[256];
        for(int i=0;i<256;i++){int crc = i;
            for (int j = 0; j < 8; j++) {
                crc = ((crc & 0x80)!=0)? ((crc << 1) ^ poli) % 256 : (crc << 1) % 256;
            }
            table[i] = crc;
        }

        return table;
    }

    /**
     * Pads with zeros to at least the given width but never truncates, so zeroLead(12345, 4) gives
     * "12345".
     */
    private String zeroLead(int value, int positions) {
        String mask = "%0"+positions+"d";
        Log.d("VAApplication", "TRIAL zeroLead " + mask + "  value:"+value);
        return String.format( Locale.getDefault(), mask, value);
    }
}
