/*
 * Supplies the build string by passing a fixed literal through a per-position XOR transform whose
 * key repeats every five characters.
 */
package com.pelririo;

/**
 * Build number.
 * This class only contains one method, GetVersion(), which
 * returns the build number.
 */
public class DdeBuild
{
   static public String GetVersion() {
        return decodeXorString("");
   }

   /**
    * Each character is XORed with one of five keys picked by its index modulo 5, so indexes 0, 5
    * and 10 share a key; XOR undoes itself, so the same keys applied twice return the input.
    */
   private static String decodeXorString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 0x59;
               break;
            case 1:
               key = 0x15;
               break;
            case 2:
               key = 0x17;
               break;
            case 3:
               key = 0x41;
               break;
            default:
               key = 0x60;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }

}
