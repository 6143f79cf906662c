// Stand-in for libp7zip (com.hzy.libp7zip.P7ZipApi): runs only the command PhotoUtils.buildExtractCommand
// builds, 7z x '<archive>' '-o<dir>', extracting a zip archive with java.util.zip. Exit codes as 7-Zip's:
// 0 done, 2 error (unreadable archive, entry escaping <dir>, I/O), 7 bad command line.
package com.hzy.libp7zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class P7ZipApi {
    private static final Pattern EXTRACT = Pattern.compile("\\s*7z\\s+x\\s+'([^']+)'\\s+'-o([^']+)'\\s*");

    public static int executeCommand(String command) {
        Matcher matcher = command == null ? null : EXTRACT.matcher(command);
        if (matcher == null || !matcher.matches()) {
            return 7;
        }
        // Only zip archives open here. 7-Zip itself also reads 7z, rar, tar and other formats; any
        // of those yields no entries here and so exit code 2.
        try (InputStream in = new FileInputStream(matcher.group(1)); ZipInputStream zip = new ZipInputStream(in)) {
            File dir = new File(matcher.group(2)).getCanonicalFile();
            boolean any = false;
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; any = true) {
                File out = new File(dir, entry.getName()).getCanonicalFile();
                if (!out.toPath().startsWith(dir.toPath())) {
                    return 2;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return any ? 0 : 2;
        } catch (IOException | IllegalArgumentException e) {
            return 2;
        }
    }
}
