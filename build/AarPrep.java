/*
 * Turns each AAR dependency into plain class-path content and aapt input, then runs aapt and
 * records its outputs for Robolectric. main walks only the test list and treats an entry as
 * runtime when the runtime list also holds it. unzip and fixRes run once per AAR, guarded by a
 * .done marker in its unpack folder. Runtime AARs with resource files each add a -S folder and a
 * manifest package to a single aapt command. test_config.properties is written only after aapt
 * exits with 0.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources (Maven puts no AAR on a class path).
 * Unpacks each AAR of aar-runtime.txt / aar-test.txt: its classes.jar and libs/*.jar go into
 * target/classes (test-only AARs into target/test-classes); its res is copied with the three
 * rewrites aapt v1 needs; then aapt makes R.java and the resource apk, and Robolectric's
 * test_config.properties is written.
 * Arguments: project base dir, build dir.
 */
public class AarPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        List<String> runtime = readList(target.resolve("aar-runtime.txt"));
        List<String> test = readList(target.resolve("aar-test.txt"));
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path unpacked = target.resolve("aar");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : test) {
            boolean main = runtime.contains(aar);
            // The folder name is the file name without .aar, e.g. /repo/foo-1.2.aar unpacks into
            // target/aar/foo-1.2.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpacked.resolve(name);
            // The marker is created last, so an unpack that failed midway is redone on the next
            // build, while a finished one is skipped even if the AAR file changed.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(Paths.get(aar), dir);
                Path out = main ? classes : testClasses;
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), out);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path jar : ds) unzip(jar, out);
                    }
                }
                if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
                Files.createFile(dir.resolve(".done"));
            }
            // This runs on every build, not only after unpacking, so resDirs and packages are
            // rebuilt for cached AARs too; a res folder holding only empty subfolders is left out.
            if (main && Files.isDirectory(dir.resolve("res")) && hasFiles(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res").toString());
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                // Each manifest package is kept once, and --extra-packages later makes aapt write
                // an R class for it.
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
        packages.add("com.brilezo.lib");
        Path rDir = Files.createDirectories(target.resolve("generated-sources/r"));
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("app.ap_");
        // The module's res is the first -S folder, and aapt lets earlier folders win on duplicate
        // names; --auto-add-overlay lets the later AAR folders add resources the first lacks. -m
        // places R.java under package folders of -J, and -f overwrites an existing app.ap_.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rDir.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build before
        // the properties file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Robolectric reads com/android/tools/test_config.properties from the test class path to
        // find the manifest, the resource apk and the R package.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest.toString());
        props.setProperty("android_resource_apk", apk.toString());
        props.setProperty("android_custom_package", "com.qualator.photocollage");
        try (OutputStream os = Files.newOutputStream(config)) { props.store(os, null); }
    }

    static List<String> readList(Path file) throws IOException {
        List<String> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        // The text is trimmed, split on File.pathSeparator, and empty pieces are dropped:
        // a.aar::b.aar gives two entries, and an empty file gives none.
        for (String s : new String(Files.readAllBytes(file), "UTF-8").trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path lands outside dest are skipped, as is everything
                // under META-INF/, so jar manifests and signature files don't pile up in the class
                // folder.
                if (!out.startsWith(dest) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt v1 rejects three constructs of AAR resources; rewrite them in the unpacked copy. */
    static void fixRes(Path res) throws IOException {
        List<Path> files;
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(java.util.stream.Collectors.toList());
        }
        for (Path f : files) {
            String text = new String(Files.readAllBytes(f), "UTF-8");
            String fixed;
            // The rewrite is chosen by folder name, so qualified folders such as values-v21 get
            // the values rewrites too.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // An id element carrying only a name becomes an item element of type "id" with the
                // same name.
                fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                fixed = fixStyleables(fixed);
            } else {
                // Outside values folders, each "@id/ reference becomes "@+id/, which declares the
                // id when no values file does.
                fixed = text.replace("\"@id/", "\"@+id/");
            }
            if (!fixed.equals(text)) Files.write(f, fixed.getBytes("UTF-8"));
        }
    }

    static String fixStyleables(String text) {
        // (?s) lets a match span lines, and the lazy .*? stops at the first closing tag, so each
        // declare-styleable block is rewritten on its own.
        Matcher m = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Inside a block, the format attribute is dropped from attrs named android:, whether
            // it follows or precedes the name; attrs without the android: prefix keep theirs.
            String block = m.group().replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            m.appendReplacement(sb, Matcher.quoteReplacement(block));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
