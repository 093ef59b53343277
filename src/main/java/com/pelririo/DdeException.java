/*
 * Defines a checked exception that carries an integer error code next to an optional message, and
 * constructors given no code store 0. toString joins the code in hexadecimal, the text DdeUtil
 * gives for that code and the message, with literals passed through unscramble. newException
 * builds an instance whose message is that same DdeUtil description.
 */
package com.pelririo;

public class DdeException extends Exception {
   int ddeError;

   public DdeException() {
      ddeError = 0;
   }
   public DdeException(int ddeError) {
      this.ddeError = ddeError;
   }
   public DdeException(int ddeError, String s) {
      super(s);
      this.ddeError = ddeError;
   }
   public DdeException(String s) {
      super(s);
      this.ddeError = 0;
   }

   public int getDdeError() {
      return ddeError;
   }
   public String toString() {
      StringBuffer sb = new StringBuffer();

      // Radix 16 gives lowercase hex with no prefix, so code 255 prints as "ff" and a negative
      // code keeps a leading minus sign.
      sb.append(unscramble("")).append(Integer.toString(ddeError, 16)).append(unscramble("")).append(DdeUtil.ddeErrorDescription(ddeError)).append(unscramble("")).append(getMessage()).append("");
      return sb.toString();
   }
   public static DdeException newException(int error) {
     String msg = DdeUtil.ddeErrorDescription(error);
     return new DdeException(error, msg);
   }
   
   public static int guard;
  
  // Decodes an obfuscated string literal
  private static String unscramble(String s)
  {
    // toCharArray returns a new array, so the in-place XOR below leaves the argument string
    // unchanged.
    char[] arr = s.toCharArray();
    int len = arr.length;
    boolean checkEnd;
    if (len > 1) 
      checkEnd = true;
    else 
      checkEnd = false;
    int i = 0;
    char[] target = arr;
    char c;
    for (int j = i; 
         i < len; j = i)
    {
      checkEnd = false;
      c = target[j];
      // The key cycles with the position modulo 5, so index 5 reuses the key of index 0, and
      // running the same cycle again restores the input because XOR is its own inverse.
      switch (i % 5) 
       {
         case 0: 
           c = (char)(c ^ 0x6B);
           target[j] = c;
           i++;break;
         case 1: c = (char)(c ^ 0x19);
           target[j] = c;
           i++;break;
         case 2: c = (char)(c ^ 0x4D);
           target[j] = c;
           i++;break;
         case 3: c = (char)(c ^ 0x5);
           target[j] = c;
           i++;break;
         default: c = (char)(c ^ 0x5F);
           target[j] = c;i++;
       }
      if (len == 0)
      {
        target = arr;
        j = len;
      }
      else {
        checkEnd = true;
      }
    }
    return new String(arr);
  }
}
