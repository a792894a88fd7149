/*
 * Stores small values in files under the app's private files directory, in two formats. The
 * user-info methods keep one "key##value" line per file, rewritten whole on each save. The
 * game-data methods keep a JSON object: each save reads any existing object, merges the new keys
 * in and writes the full object back, and each read returns one key's string.
 */
package com.zalvaren.legal;

import android.content.Context;
import android.text.TextUtils;

import cn.hutool.core.io.file.FileReader;
import cn.hutool.core.io.file.FileWriter;
import cn.hutool.json.JSONObject;

import com.zalvaren.ppHelper.helperFunc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class recordFile {
    public boolean saveUserInfo(Context ctx, String fName, String key, String value) {
        // Overwrites the file with a single record; for example, key "a" and value "b" write
        // "a##b" with no newline.
        String str = key+"##"+value;
        String path = ctx.getFilesDir().getPath()+"/" + fName;
        try {
            FileOutputStream outStream = new FileOutputStream(path);
            outStream.write(str.getBytes());
            outStream.flush();
            outStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public void delUserInfo(Context ctx, String fName) {
        String path = ctx.getFilesDir().getPath()+"/" + fName;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }
    public Map<String, String> getUserInfo(Context ctx, String fName){
        String path = ctx.getFilesDir().getPath()+"/" + fName;
        try {
            FileInputStream inStream = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            String str = reader.readLine();
            reader.close();
            if (!TextUtils.isEmpty(str)) {
                // Only the first line is read. "a##b##c" splits into three parts, of which only
                // "a" and "b" are kept. A line without "##" makes arr[1] throw, which the catch
                // turns into a null result, the same as for a missing file.
                String arr[] = str.split("##");
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("key", arr[0]);
                userInfo.put("value", arr[1]);
                return userInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveGameData(Context ctx, String fName, String[] key, String[] value) {
        String path = ctx.getFilesDir().getPath()+"/" + fName;
        File file = new File(path);
        JSONObject jObject;
        if(file.isFile() && file.exists()){
            FileReader fileReader = new FileReader(path);
            String result = fileReader.readString();
            jObject = new JSONObject(result);
        }else{
            jObject = new JSONObject();
        }
        // key and value are parallel arrays matched by index. For a key already in the file, or
        // repeated in key, the last value set wins.
        for(int j=0;j<key.length;j++){
            jObject.set(key[j], value[j]);
        }
        FileWriter fileWriter = new FileWriter(path);
        helperFunc.GameLog("save data final, keys: "+jObject.keySet());
        fileWriter.write(jObject.toString());
    }
    public void saveGameDataSingleItem(Context ctx, String fName, String key, String value) {
        String path = ctx.getFilesDir().getPath()+"/" + fName;
        File file = new File(path);
        JSONObject jObject;
        if(file.isFile() && file.exists()){
            FileReader fileReader = new FileReader(path);
            String result = fileReader.readString();
            jObject = new JSONObject(result);
        }else{
            jObject = new JSONObject();
        }
        // Same merge as saveGameData for a single pair, so other keys already in the file are
        // kept.
        jObject.set(key, value);
        FileWriter fileWriter = new FileWriter(path);
        helperFunc.GameLog("save data final, keys: "+jObject.keySet());
        fileWriter.write(jObject.toString());
    }
    public String readGameData(Context ctx, String fName, String nKey){
        String path = ctx.getFilesDir().getPath()+"/" + fName;
        File file = new File(path);
        // Defaults to "" so a missing file or key gives an empty string, never null, and callers
        // can compare it with equals directly.
        String value = "";
        if(file.isFile() && file.exists()){
            FileReader fileReader = new FileReader(path);
            String result = fileReader.readString();
            JSONObject jObject = new JSONObject(result);
            value = jObject.getStr(nKey, "");
        }else{
            helperFunc.GameLog(fName+" is not exist");
        }
        helperFunc.GameLog("read data "+nKey);

        return value;
    }
}
