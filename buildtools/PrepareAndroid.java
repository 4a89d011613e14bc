/*
 * Unpacks every AAR listed in the aars argument: the classes in its jars go to the main or the
 * test class folder, and its res/ tree goes to out/aar/res/<name>. Along the way it collects the
 * manifest packages of the AARs that carry R symbols. One aapt package run then compiles the app's
 * res plus each non-test AAR res folder into R sources under gen and into the archive
 * out/resources.ap_. Last, a properties file under the config folder points at the app manifest,
 * that archive and the app package. main does all of this in that order; the helpers only walk
 * zips and copy streams to files.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources: unpacks the AAR dependencies (their classes into one folder, test-only
 * ones into a second, their res/ beside them), runs Debian's aapt once to make R and the resource apk, and writes the
 * config file Robolectric reads from the test class path.
 */
public class PrepareAndroid {

    /**
     * Arguments come as key=value and each must contain '=', since otherwise substring(0, -1)
     * throws; a repeated key keeps its last value. basedir, out, classes, testclasses, gen and
     * config are all needed, because new File(null) throws NullPointerException; aars may be
     * absent.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> arg = new HashMap<>();
        for (String a : args) {
            int eq = a.indexOf('=');
            arg.put(a.substring(0, eq), a.substring(eq + 1));
        }
        File base = new File(arg.get("basedir"));
        File out = new File(arg.get("out"));
        File classes = new File(arg.get("classes"));
        File testClasses = new File(arg.get("testclasses"));
        File resRoot = new File(out, "aar/res");
        classes.mkdirs();
        testClasses.mkdirs();

        List<File> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        // An absent list or a doubled separator yields empty strings, which are skipped.
        for (String path : arg.getOrDefault("aars", "").split(File.pathSeparator)) {
            if (path.isEmpty()) continue;
            File aar = new File(path);
            // Backslashes become slashes so the check also matches Windows paths; such AARs give
            // test classes only, with no res folder for aapt and no package.
            boolean testOnly = path.replace('\\', '/').contains("/androidx/test/");
            // One res folder per AAR, named after the file: core-1.0.aar becomes aar/res/core-1.0.
            File res = new File(resRoot, aar.getName().replace(".aar", ""));
            File stamp = new File(res, ".unpacked");
            try (ZipFile zip = new ZipFile(aar)) {
                // The stamp makes later builds skip extraction of both res and classes, so class
                // files deleted from the class folders don't come back while the stamp stays.
                if (!stamp.exists()) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry e = entries.nextElement();
                        String name = e.getName();
                        if (e.isDirectory()) continue;
                        // Nested jars are unpacked rather than copied, so all their classes merge
                        // into one folder.
                        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                            unzip(zip.getInputStream(e), testOnly ? testClasses : classes);
                        } else if (name.startsWith("res/")) {
                            // substring(4) drops the res/ prefix: res/values/values.xml lands at
                            // <res>/values/values.xml.
                            copy(zip.getInputStream(e), new File(res, name.substring(4)));
                        }
                    }
                    // mkdirs comes first because an AAR with no res/ entries never made the
                    // folder, and createNewFile needs it.
                    res.mkdirs();
                    stamp.createNewFile();
                }
                ZipEntry rTxt = zip.getEntry("R.txt");
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                // getSize gives -1 when the size is unknown, so an empty R.txt and an unknown size
                // are both skipped; only libraries with resource symbols get an extra R class.
                if (!testOnly && rTxt != null && rTxt.getSize() > 0 && manifest != null) {
                    String xml = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    // The first package="..." attribute in the manifest text wins; the set drops
                    // repeats and keeps first-seen order.
                    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(xml);
                    if (m.find()) packages.add(m.group(1));
                }
            }
            // The folder always exists by now, so this keeps AARs without any values/, drawable/
            // or similar subfolder off the command line.
            if (!testOnly && hasSubdirs(res)) resDirs.add(res);
        }

        File gen = new File(arg.get("gen"));
        gen.mkdirs();
        File apk = new File(out, "resources.ap_");
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt");
        cmd.add("package");
        cmd.add("-f");
        cmd.add("-m");
        cmd.add("--auto-add-overlay");
        cmd.add("-M");
        cmd.add(new File(base, "src/main/AndroidManifest.xml").getAbsolutePath());
        cmd.add("-I");
        cmd.add("/usr/share/android-framework-res/framework-res.apk");
        // The app's own res goes first; aapt takes the leftmost match, so it overrides same-named
        // AAR resources, and --auto-add-overlay lets later folders add new names.
        cmd.add("-S");
        cmd.add(new File(base, "src/main/res").getAbsolutePath());
        for (File r : resDirs) {
            cmd.add("-S");
            cmd.add(r.getAbsolutePath());
        }
        File assets = new File(base, "src/main/assets");
        if (assets.isDirectory()) {
            cmd.add("-A");
            cmd.add(assets.getAbsolutePath());
        }
        cmd.add("-J");
        cmd.add(gen.getAbsolutePath());
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Colon-joined, for example androidx.core:androidx.appcompat, which makes aapt write
            // an R class in each package.
            cmd.add(String.join(":", packages));
        }
        cmd.add("-F");
        cmd.add(apk.getAbsolutePath());
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build, with the
        // full command in the message.
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        if (proc.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        File config = new File(arg.get("config"), "com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        // The app's own src/main manifest stands in the merged-manifest key; the AAR manifests are
        // never merged into it.
        String props = "android_merged_manifest=" + new File(base, "src/main/AndroidManifest.xml").getAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.getAbsolutePath() + "\n"
                + "android_custom_package=com.RenreFen.ManPhotoEditor\n";
        Files.write(config.toPath(), props.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean hasSubdirs(File dir) {
        // listFiles gives null when dir is missing or not a directory, which counts as having no
        // subfolders.
        File[] files = dir.listFiles(File::isDirectory);
        return files != null && files.length > 0;
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                // Skipping META-INF keeps the jar manifests and signatures of different libraries
                // out of the class folder; later jars overwrite same-named classes.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                copy(zin, new File(dir, e.getName()));
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(target)) {
            // transferTo leaves in open, so unzip can go on to the next entry after the copy.
            in.transferTo(o);
        }
    }
}
