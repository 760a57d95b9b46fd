/*
 * Saves and restores a watermark layout (WatermarkLayers) as a JSON text file in a folder under
 * the public Documents directory, or under Pictures before KitKat. Saving turns each part into its
 * own Gson string and stores those strings as values in an org.json object. Parsing reverses this:
 * it reads the text from a file or an asset, takes out each string and decodes it with Gson.
 * nameArtExists builds the same path that loadNameArt reads. saveNameArtBitmap writes a PNG into a
 * separate data folder.
 */
package com.galnotor.watermark.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameArtStore implements NameArtStorage {

    /**
     * Adds ".txt" only when it is missing. Passing a null AssetManager sends readTextFile to
     * external storage rather than assets. The result is null when the file is absent or empty.
     */
    public static WatermarkLayers loadNameArt(Context context, String name) {
        if(!name.endsWith(".txt")){
            name += ".txt";
        }

        return parseNameArt(context,name,null);
    }

    /**
     * Returns the JSON text that was written, or null when writing fails with an IOException.
     */
    public static String saveNameArtJson(Context context, WatermarkLayers layers, String fileName) {
        // As in loadNameArt, the suffix is added only when missing.
        String name = fileName.endsWith(".txt") ? fileName : fileName+".txt";
        Gson gson = new Gson();
        // Each part becomes a separate JSON string, and the object below stores that string rather
        // than a nested object. For example, "bg_json" holds an escaped text such as
        // "{\"path\":...}", so a reader must decode twice, as parseNameArt does.
        String bg_json = gson.toJson(layers.layout, BackgroundInfo.class);
        String filte_json = gson.toJson(layers.transform, Transform.class);
        String art_option = gson.toJson(layers.options, ArtInfo.class);
        // Both item arrays must be non-null; an empty array produces an empty JSON array.
        String sticker_json[] = new String[layers.textItems.length];
        String touch_point[] = new String[layers.imageItems.length];
        for(int i = 0; i<layers.textItems.length; i++)
        {
            sticker_json[i] = gson.toJson(layers.textItems[i], TextItem.class);
        }
        for(int i = 0; i<layers.imageItems.length; i++)
        {
            touch_point[i] = gson.toJson(layers.imageItems[i], ImageItem.class);
        }

        JSONObject json = new JSONObject();
        try
        {
            // These keys, including "filte_json" as spelled, must match the keys parseNameArt
            // reads.
            json.put("art_info",art_option);
            json.put("bg_json",bg_json);
            json.put("filte_json", filte_json);

            JSONArray jArray = new JSONArray();
            for (int i = 0; i < layers.textItems.length; i++) {
                jArray.put(sticker_json[i]);
            }
            json.put("stickers_array", jArray);

            jArray = new JSONArray();
            for (int i = 0; i < layers.imageItems.length; i++) {
                jArray.put(touch_point[i]);
            }
            json.put("touch_points_array", jArray);
        }
        catch (JSONException e)
        {
            // Only a stack trace is printed, and the object is still written with whatever keys
            // were added before the failure.
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        String result = json.toString();
        try
        {
            Log.d("JSON", "About to open output stream: ");
            File file;
            // The Documents directory constant exists only from KitKat (API 19), so older devices
            // fall back to Pictures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Path is the public directory, then watermarkFolder, then the name, e.g.
                // ".../Documents/Watermark_On_Pictures/card.txt".
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + watermarkFolder + name);
            }else {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + watermarkFolder + name);
            }

            if (!file.exists()) {
                // The result of mkdirs is not checked, so a folder that cannot be made shows up as
                // an IOException when the stream opens below.
                file.getParentFile().mkdirs();
            }
            // Opening the stream replaces any existing file of the same name.
            fos = new FileOutputStream(file);

            // Encodes with the platform default charset, which is UTF-8 on Android.
            byte[] bytes = result.getBytes();

            fos.write(bytes);
            fos.flush();
            fos.close();
            return result;
        } catch (IOException e) {
            Log.e("JSON", "saveJson: ", e);
            e.printStackTrace();
            return null;
        }  finally {
            try {
                fos.close();
            } catch (Exception e) {
                Log.e("JSON_DATA", "saveNameArt: " + e);
            }
        }
    }

    /**
     * With an AssetManager, path is read as an asset. Without one, path is resolved under
     * watermarkFolder in public storage. The result is never null: a missing file or a read error
     * gives "" or only the text read so far.
     */
    private static String readTextFile(Context context,String path, AssetManager mgr) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        if (mgr != null) {
            InputStream input = null;
            try {
                input = mgr.open(path);
                // Assets are decoded as UTF-8, while the file branch's FileReader uses the
                // platform default charset.
                reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined directly; JSON parsing does
                    // not depend on them.
                    sb.append(line);
                }
            } catch (IOException e) {
                Log.e("JSON_DATA", "getNameArt: " + e);
                e.printStackTrace();
            } finally {
                try {
                    input.close();
                } catch (Exception e) {
                    Log.e("JSON_DATA", "getNameArt: " + e);
                    e.printStackTrace();
                }

                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e("JSON_DATA", "getNameArt: " + e);
                    e.printStackTrace();
                }
            }
        }
        else {
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + watermarkFolder + path);
            }else {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + watermarkFolder + path);
            }
            // A missing file leaves the builder empty, which parseNameArt treats as "not found".
            if (file.exists()) {
                sb = new StringBuilder();

                try {
                    reader = new BufferedReader(new FileReader(file.getAbsolutePath()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                } catch (Exception e) {
                    Log.e("JSON_DATA", "getNameArt: " + e);
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        Log.e("JSON_DATA", "getNameArt: " + e);
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Always appends ".txt", unlike saveNameArtJson, so "a.txt" becomes "a.txt.txt". The PNG goes
     * under dataFolder. Returns the absolute path on success, null for a null bitmap and "" on
     * IOException.
     */
    public static String saveNameArtBitmap(Context context,String fileName, Bitmap img) {
        if(img==null)
            return null;

        String file_name = fileName+".txt";
        FileOutputStream fos = null;
        try
        {
            Log.d("JSON", "About to open output stream: ");
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + dataFolder + file_name);
            }else {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + dataFolder + file_name);
            }
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            img.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("JSON", "saveJson: ", e);
            e.printStackTrace();
            return "";
        }  finally {
            try {
                fos.close();
            } catch (Exception e) {
                Log.e("JSON_DATA", "saveNameArt: " + e);
            }
        }
    }

    /**
     * Returns null after a Toast when the text is empty. On a JSON error it returns the layers
     * object only partly filled.
     */
    public static WatermarkLayers parseNameArt(Context context,String path, AssetManager mgr) {
        String textData = readTextFile(context, path,mgr);
        if(textData!=null && textData.length()>0){
            Gson gson = new Gson();
            WatermarkLayers layers = new WatermarkLayers();
            try
            {
                // Each value is a string holding a separate JSON document; getString takes it out
                // and Gson parses it.
                JSONObject jObject = new JSONObject(textData);

                // Sticker and touch point entries are stored as JSON strings inside arrays
                JSONArray jArray = jObject.getJSONArray("stickers_array");
                // Both arrays are read before any field is set, so a missing array key leaves
                // every field of layers null.
                JSONArray points = jObject.getJSONArray("touch_points_array");
                layers.layout = gson.fromJson(jObject.getString("bg_json"), BackgroundInfo.class);
                layers.transform = gson.fromJson(jObject.getString("filte_json"), Transform.class);

                layers.textItems = new TextItem[jArray.length()];
                for (int i = 0; i < layers.textItems.length; i++) {
                    layers.textItems[i] = gson.fromJson(jArray.getString(i), TextItem.class);
                }

                layers.imageItems = new ImageItem[points.length()];
                for (int i = 0; i < layers.imageItems.length; i++) {
                    layers.imageItems[i] = gson.fromJson(points.getString(i), ImageItem.class);
                }
                // art_info is read last, so any earlier failure leaves options null even if that
                // key is present.
                layers.options = gson.fromJson(jObject.getString("art_info"), ArtInfo.class);

            } catch (JSONException e) {
                Log.d("Name art jason reading", "exepiton *********************");
                Log.e("JSON_DATA", "getNameArt: " + e);
                e.printStackTrace();
            }
            return layers;
        }else{
            Toast.makeText(context, "File Does not Exist", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Uses the same suffix rule and path as loadNameArt. A true result means the file exists,
     * although it may still be empty or not valid JSON.
     */
    public static boolean nameArtExists(Context context, String name){
        if(!name.endsWith(".txt"))
            name += ".txt";
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + watermarkFolder + name);
        }else {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + watermarkFolder + name);
        }
        return file.exists();
    }

    /**
     * Both names carry leading and trailing slashes because they are joined directly between the
     * public directory path and the file name. dataFolder is used only for bitmaps.
     */
    public static String watermarkFolder = "/Watermark_On_Pictures/";
    public static String dataFolder = "/Data_Watermark_On_Pictures/";

}
