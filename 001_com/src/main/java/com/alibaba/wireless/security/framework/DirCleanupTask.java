/*
 * Deletes stale plugin files as a Runnable. First, in dir, it hands each subdirectory whose name
 * starts with "app_" (except the one named keepDirName) to PluginManager.deleteAppDir, and deletes
 * each entry starting with "libsg". Then it deletes each entry starting with "libsecuritysdk" in
 * the files directory of the manager's context.
 */
package com.alibaba.wireless.security.framework;

import java.io.File;

class DirCleanupTask implements Runnable {
    final File dir;
    final String keepDirName;
    final PluginManager manager;

    DirCleanupTask(PluginManager pMgr, File dir, String keepDirName) {
        this.manager = pMgr;
        this.dir = dir;
        this.keepDirName = keepDirName;
    }

    public void run() {
        int i = 0;
        File[] arrayOfFile;
        try {
            if ((this.dir != null) && (this.dir.isDirectory())) {
                arrayOfFile = this.dir.listFiles();
                if ((arrayOfFile != null) && (arrayOfFile.length > 0)) {
                    int j = arrayOfFile.length;
                    while (i < j) {
                        File localFile = arrayOfFile[i];
                        // The kept directory fails the equality test and falls to the "libsg"
                        // test, which an "app_" name cannot match, so it survives.
                        if ((localFile.isDirectory()) && (localFile.getName().startsWith("app_")) && (!localFile.getName().equals(this.keepDirName)))
                            PluginManager.deleteAppDir(this.manager, localFile);
                        else if (localFile.getName().startsWith("libsg")) {
                            localFile.delete();
                        }
                        i++;
                    }
                }

            }
        } catch (Throwable e) {
            // Returning here also skips the files-directory pass, so one failure in dir leaves
            // every libsecuritysdk file in place.
            return;
        }

        try {
            if (this.manager.context != null) {
                File dir = this.manager.context.getFilesDir();
                if ((dir != null) && (dir.isDirectory())) {
                    arrayOfFile = dir.listFiles();
                    if ((arrayOfFile != null) && (arrayOfFile.length > 0)) {
                        int j = arrayOfFile.length;
                        // The counter is shared with the first loop, so it must start again at
                        // zero.
                        i = 0;
                        while (i < j) {
                            File f = arrayOfFile[i];
                            if (f.getName().startsWith("libsecuritysdk")) {
                                f.delete();
                            }
                            i++;
                        }
                    }

                }

            }

        } catch (Throwable e) {
            //ignore
        }
    }
}
