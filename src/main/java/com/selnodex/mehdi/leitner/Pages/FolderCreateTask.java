package com.selnodex.mehdi.leitner.Pages;

import com.selnodex.mehdi.leitner.G;

import java.io.File;

/**
 * Makes the folders the app keeps its downloaded sounds and pictures in.
 */
public class FolderCreateTask implements Runnable {
    @Override
    public void run() {
        new File(G.appContext.getFilesDir(), "sounds").mkdirs();
        new File(G.appContext.getFilesDir(), "images").mkdirs();
    }
}
