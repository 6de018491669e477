/*
 * Static helpers that store and read primitive values and arrays in named SharedPreferences files
 * opened in private mode. Each writer opens the file named by definedName, stages puts on an
 * editor and commits synchronously, so the calling thread waits for the write. Each reader returns
 * a fixed default when the key is absent. Arrays are stored one element per key, with the index as
 * a decimal string key, and the two array readers rebuild exactly seven elements from keys "0" to
 * "6".
 */
package com.bradeza.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharepreferenceKeeper {
	 
    /**
     * Stores values[i] under the key i as text, so {"a","b"} becomes "0"->"a" and "1"->"b"; keys
     * left from an earlier, longer array are not removed, and all puts go out in one commit.
     */
    public static void keepAccessTokenList(Context context,String definedName,String[] values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for(int i = 0; i < values.length; i++){
            editor.putString(i + "", values[i]);
        }
        editor.commit();
      }
    
    /**
     * Writes one boolean under the given key and blocks until the commit finishes.
     */
    public static void keepAccessToken(Context context,String definedName,String key,boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
      }
    
    /**
     * Uses the same index-as-key scheme as the string list; readAccessTokenBoolean reads this
     * back, but only for indexes 0 to 6.
     */
    public static void keepAccessTokenBoolean(Context context,String definedName,boolean[] values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for(int i = 0; i < values.length; i++){
        editor.putBoolean(i + "", values[i]);
        }
        editor.commit();
      }
    
    
    
    /**
     * Int form of the index-as-key scheme; readAccessTokenIntArray reads indexes 0 to 6 back with
     * 0 for any missing one.
     */
    public static void keepAccessTokenIntArray(Context context,String definedName,int[] values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for(int i = 0; i < values.length; i++){
            editor.putInt(i + "", values[i]);
        }
        editor.commit();
      }
    
    /**
     * Copies each map entry as a string pair into the named file.
     */
    public static void keepAccessTokenKv(Context context,String definedName,Map<String,String> map){
    	 SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = sharedPreferences.edit();
         Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();  
         while (it.hasNext()) {  
             Map.Entry<String, String> entry = it.next();  
          
             editor.putString(entry.getKey(), entry.getValue());
                 // Prints every key to standard output, but not its value, which may be a token.
                 System.out.println("Key: " + entry.getKey());  
                 // The commit sits inside the loop, so a map of n entries causes n separate
                 // synchronous commits.
                 editor.commit();
         }  
    }
    
    /**
     * Replaces whatever value the key held, of any type; a later typed read such as getInt on that
     * key then throws ClassCastException.
     */
    public static void keepAccessToken(Context context,String definedName,String key,String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
      }
     
    public static void keepAccessTokenInt(Context context,String definedName,String key,int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
      }
    
    public static void keepAccessTokenLong(Context context,String definedName,String key,long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
      }
     
    /**
     * Same per-entry commit as the string map; a null Integer value fails unboxing with
     * NullPointerException after the entries visited before it are already committed.
     */
    public static void keepAccessTokenKvInt(Context context,String definedName,Map<String,Integer> map){
   	 SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();  
        while (it.hasNext()) {  
            Map.Entry<String, Integer> entry = it.next();  
         
            editor.putInt(entry.getKey(), entry.getValue());
                System.out.println("Key: " + entry.getKey() + "; Value: " + entry.getValue());  
                editor.commit();
        }  
   }
      
      /**
       * Removes every key in the named file in one commit.
       */
      public static void clear(Context context,String definedName) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
      }
     
      /**
       * Returns "" for a missing key, so a stored empty string and an absent key look the same to
       * the caller.
       */
      public static String readAccessTokenKv(Context context, String definedName,String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
      }
      
      /**
       * Returns -1 when the key is missing.
       */
      public static int readAccessTokenWeek(Context context, String definedName,String key) {
    	  SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
    	  return sharedPreferences.getInt(key, -1);
      }
      
      /**
       * Returns -1L when the key is missing.
       */
      public static long readAccessTokenLong(Context context, String definedName,String key) {
    	  SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
    	  return sharedPreferences.getLong(key, -1);
      }
      
      /**
       * A missing key reads as false.
       */
      public static boolean readAccessTokenFlag(Context context, String definedName,String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
      }
      
      /**
       * Same lookup, but a missing key reads as true.
       */
      public static boolean readAccessTokenFlag2(Context context, String definedName,String key) {
          SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
          return sharedPreferences.getBoolean(key, true);
        }
      
      /**
       * Always returns seven flags, whatever length was stored.
       */
      public static boolean[] readAccessTokenBoolean(Context context, String definedName) {
    		  SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
    		  boolean flag = sharedPreferences.getBoolean("0", false);
    		  // Every slot starts with the value of key "0", then slots 1 to 6 are overwritten
    		  // below; a stored {true,false} comes back as
    		  // {true,false,false,false,false,false,false}.
    		  boolean[] flags = new boolean[]{flag, flag, flag,flag,flag,flag,flag};
    		  
              flag = sharedPreferences.getBoolean("1", false);
    		  flags[1] = flag;
    		  flag = sharedPreferences.getBoolean("2", false);
    		  flags[2] = flag;
    		  flag = sharedPreferences.getBoolean("3", false);
    		  flags[3] = flag;
    		  flag = sharedPreferences.getBoolean("4", false);
    		  flags[4] = flag;
    		  flag = sharedPreferences.getBoolean("5", false);
    		  flags[5] = flag;
    		  flag = sharedPreferences.getBoolean("6", false);
    		  flags[6] = flag;
    		  
    		  return flags;
          }
      
      
      /**
       * Always returns seven ints; slots start with the value of key "0" and slots 1 to 6 are
       * replaced, so a stored {5,7} comes back as {5,7,0,0,0,0,0}.
       */
      public static int[] readAccessTokenIntArray(Context context, String definedName) {
		  SharedPreferences sharedPreferences = context.getSharedPreferences(definedName, Context.MODE_PRIVATE);
		  int flag = sharedPreferences.getInt("0", 0);
		  int[] flags = new int[]{flag, flag, flag,flag,flag,flag,flag};
		  
          flag = sharedPreferences.getInt("1", 0);
		  flags[1] = flag;
		  flag = sharedPreferences.getInt("2", 0);
		  flags[2] = flag;
		  flag = sharedPreferences.getInt("3", 0);
		  flags[3] = flag;
		  flag = sharedPreferences.getInt("4", 0);
		  flags[4] = flag;
		  flag = sharedPreferences.getInt("5", 0);
		  flags[5] = flag;
		  flag = sharedPreferences.getInt("6", 0);
		  flags[6] = flag;
		  
		  return flags;
      }
}
