package com.ixvoza.vis.mcare.storage;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helpers for temporary files, external storage files and asset files; everything read is returned
 * as one string with line breaks removed.
 */
public class FileManager {


    /**
     * Creare file temporar
     * @param prefix  prefixul unui nume al unui fisier
     * @param sufix  sufixul unui nume al unui fisier
     * @return returneaza un File
     * @throws Exception
     */
    public File createTemporaryFile(String prefix, String sufix) throws Exception {
        // Temporary files go in a hidden ".temp" folder at the root of external storage. Only that
        // last folder is created; if it does not exist afterwards, createTempFile throws.
        File tempDir= Environment.getExternalStorageDirectory();
        tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
        if(!tempDir.exists())
            tempDir.mkdir();
        // createTempFile puts a random part between prefix and suffix, needs a prefix of at least
        // three characters and uses ".tmp" when the suffix is null.
        return File.createTempFile(prefix, sufix, tempDir);
    }


    /**
     * citirea continutului unui fisier din memoria externa
     * @param filename numele fisierului
     */
    public String readFileFromExternalMemory(String filename) {

        // Stays null when the file is missing or cannot be read, so callers must handle null. The
        // name is relative to the external storage root.
        String content = null;
        try {
            String fullPath =
                android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                    filename;

            File f = new File(fullPath);
            FileInputStream stream = new FileInputStream(f);
            try {
                content = getContent(stream);
            } finally {
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }


    /**
     * citirea unui fisier din assets
     * @param context interfata Context
     * @param filePath calea unui fiier din sistem
     * @return returneaza un stream
     * @throws IOException in cazul in care apare o exceptie
     */
    public InputStream readFileFromAssetsWithInResult(Context context, String filePath) throws IOException {
        // The caller receives an open stream and is responsible for closing it.
        return context.getAssets().open(filePath);
    }


    /**
     * citire continut unui fisier
     * @param context interfata Context
     * @param filePath calea unui fiier din sistem
     * @return returneaza un String
     * @throws IOException in cazul in care apare o exceptie
     */
    public String readFileFromAssetsWithStringResult(Context context, String filePath) throws IOException {
        InputStream inputStream = readFileFromAssetsWithInResult(context, filePath);
        try {
            return getContent(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * extragere continut dintr-in inputStream
     * @param inputStream un inputStream
     * @return un String
     * @throws IOException in cazul in care apare o exceptie
     */
    public String getContent(InputStream inputStream) throws IOException {

        StringBuilder builder = new StringBuilder();

        //read the file line by line, dropping the line breaks
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));


        String line = "";

        // Input "a\nb\n" gives "ab", and an empty stream gives "".
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }

        String content = builder.toString();

        return content;
    }

}
