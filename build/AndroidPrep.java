/*
 * Prepares an Android build for the Java compilers. It copies the app sources minus the
 * not-yet-built globs, unpacks the AAR lists into target/classes and target/test-classes, and
 * patches each main AAR's res directory for aapt v1 while gathering the ids it references. It then
 * builds a small framework-attr package and runs aapt to write R.java and resources.ap_. main
 * drives these steps in that order and shares the base and target paths through static fields,
 * which must be set before any helper runs. Each output directory is deleted first, so every run
 * starts from scratch.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources): unpacks the AARs, builds the framework shim for attrs newer than
 * Debian's framework-res, and runs aapt to make R.java (app + library packages) and target/resources.ap_.
 * It also copies src/main/java, less the files of pom.xml's marked list (not.yet.built, globs relative to
 * src/main/java), to target/generated-sources/app, the source root both compilers read.
 * Usage: java build/AndroidPrep.java BASEDIR BUILD_DIR ANDROID_ALL_JAR [NOT_YET_BUILT_GLOBS]
 */
public class AndroidPrep {
    /**
     * Fixed system path of the framework resource package that both aapt package runs link against
     * and buildShim lists.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Absolute project and build directories, set by main before any helper reads them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        Path androidAll = Paths.get(args[2]);
        // A missing fourth argument means no source file is excluded.
        copySources(args.length > 3 ? args[3] : "");
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = new ArrayList<>(readList(target.resolve("aars-test.txt")));
        // removeAll drops from the test list every path also on the main list, so such an AAR is
        // unpacked once, into the main classes only.
        testAars.removeAll(mainAars);

        Path exploded = target.resolve("aar-exploded");
        // Cleared so that resources of an AAR dropped since the last run never reach aapt.
        deleteTree(exploded);
        Files.createDirectories(exploded);
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        Set<String> libraryIds = new TreeSet<>();
        for (Path aar : mainAars) {
            // The directory name is the file name without its .aar suffix, e.g. core-1.0.aar
            // becomes core-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = exploded.resolve(name);
            unpackAar(aar, dir, classes);
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Only the first package attribute of the manifest counts, and each package is
                // listed once, in AAR order.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                patchRes(res, libraryIds);
                resDirs.add(res);
            }
        }
        // With a null dir, test-only AARs contribute classes only; their res and manifest are
        // skipped.
        for (Path aar : testAars) unpackAar(aar, null, testClasses);

        Path idsRes = exploded.resolve("_ids/res/values");
        Files.createDirectories(idsRes);
        // Declares as id resources every id the patched library resources reference; the TreeSet
        // keeps them sorted and without duplicates.
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : libraryIds) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("ids.xml"), ids.append("</resources>\n").toString());
        resDirs.add(exploded.resolve("_ids/res"));

        Path shim = buildShim(androidAll);

        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m puts R.java under package directories, and --auto-add-overlay lets resources found
        // only in the later -S directories be added; both the system framework and the shim are
        // included, so attrs missing from one are found in the other.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-I", shim.toString(),
                "-S", base.resolve("src/main/res").toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Library res directories follow the app's own, so on a name clash aapt takes the app's
        // resource; the ids directory comes last.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // --extra-packages makes aapt also write an R class for each library package, with names
        // joined by colons, e.g. a:b.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // -J receives the R.java sources and -F the compiled resource package.
        cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        run(cmd);
    }

    static void copySources(String notYetBuilt) throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("generated-sources/app");
        // The output is deleted first, so Files.copy never meets an existing file and excluded
        // files from an earlier run do not remain.
        deleteTree(out);
        List<PathMatcher> left = new ArrayList<>();
        for (String g : notYetBuilt.trim().split("\\s+")) if (!g.isEmpty()) left.add(FileSystems.getDefault().getPathMatcher("glob:" + g));
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(src)) { s.filter(Files::isRegularFile).forEach(files::add); }
        for (Path f : files) {
            Path rel = src.relativize(f);
            if (left.stream().anyMatch(m -> m.matches(rel))) continue;
            Files.createDirectories(out.resolve(rel).getParent());
            Files.copy(f, out.resolve(rel));
        }
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        // A missing list file means no AARs.
        if (!Files.exists(file)) return out;
        // Entries are split on the platform path separator, trimmed, and blank ones skipped, e.g.
        // " a.aar:b.aar\n" on Unix gives two paths.
        for (String p : Files.readString(file).trim().split(File.pathSeparator)) if (!p.isBlank()) out.add(Paths.get(p.trim()));
        return out;
    }

    /** Unpacks classes.jar and libs/*.jar into classesDir; res/ and the manifest into dir (when dir is given). */
    static void unpackAar(Path aar, Path dir, Path classesDir) throws IOException {
        Files.createDirectories(classesDir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // A nested jar is read fully into memory so unzipClasses can open its own zip
                // stream over the bytes; a later AAR overwrites files of the same path.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzipClasses(new ByteArrayInputStream(zin.readAllBytes()), classesDir);
                } else if (dir != null && (n.startsWith("res/") || n.equals("AndroidManifest.xml"))) {
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    Files.write(out, zin.readAllBytes());
                }
            }
        }
    }

    static void unzipClasses(InputStream in, Path classesDir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                // && binds tighter than ||, so an entry is skipped if it is a directory, or if it
                // lies under META-INF/ without being under META-INF/services/ or ending in
                // .kotlin_module; META-INF/MANIFEST.MF is dropped, while META-INF/services/x and
                // META-INF/a.kotlin_module are copied.
                if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") && !n.endsWith(".kotlin_module")) continue;
                Path out = classesDir.resolve(n);
                Files.createDirectories(out.getParent());
                Files.write(out, zin.readAllBytes());
            }
        }
    }

    /** Rewrites what aapt v1 cannot read in AAPT2-made library resources, and collects the ids the files use. */
    static void patchRes(Path res, Set<String> ids) throws IOException {
        // Macros from every xml file are collected first, so a reference in one file is replaced
        // by a value defined in another.
        Map<String, String> macros = new HashMap<>();
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(res)) { s.filter(p -> p.toString().endsWith(".xml")).forEach(files::add); }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern idUse = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            // Both self-closing and empty <id> elements become <item type="id"> entries.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // A format on an <attr> that redeclares an android: attribute is removed whether it
            // comes before or after the name, e.g. <attr format="color" name="android:x"> becomes
            // <attr name="android:x">.
            s = s.replaceAll("(<attr)\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "$1 $2");
            s = s.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            // Macro definitions are dropped, and each @macro/name is replaced by its trimmed
            // value.
            s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
            for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey(), e.getValue());
            if (!s.equals(o)) Files.writeString(f, s);
            // Ids are read from the patched text in both @id/ and @+id/ forms; ids from all AARs
            // collect in the one shared set.
            Matcher m = idUse.matcher(s);
            while (m.find()) ids.add(m.group(1));
        }
    }

    /** A tiny package "android" declaring the framework attrs that android-all has and Debian's framework-res lacks. */
    static Path buildShim(Path androidAll) throws Exception {
        Path shimDir = target.resolve("framework-shim");
        deleteTree(shimDir);
        Files.createDirectories(shimDir.resolve("res/values"));
        Set<String> known = new HashSet<>();
        // stderr is merged into stdout and read to its end before waitFor, so the process cannot
        // block on a full pipe; its exit code is not checked.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        // Each matching line names one attr that framework-res already defines, and those attrs
        // are left out of the shim.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) known.add(m.group(1));
            }
        }
        p.waitFor();
        StringBuilder attrs = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder pub = new StringBuilder();
        // A null parent loader makes android.R$attr resolve from the android-all jar alone, not
        // from this program's class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            Class<?> attr = Class.forName("android.R$attr", false, cl);
            for (Field f : attr.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class || known.contains(f.getName())) continue;
                int id = f.getInt(null);
                // Only ids whose top 16 bits are 0x0101 are kept: 0x0101056f passes, 0x01020000
                // does not.
                if ((id & 0xffff0000) != 0x01010000) continue;
                // Each attr gets a format wide enough for any value, and a public entry pins it to
                // the id android-all gives it.
                attrs.append("  <attr name=\"").append(f.getName())
                        .append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
                pub.append("  <public type=\"attr\" name=\"").append(f.getName()).append("\" id=\"0x")
                        .append(Integer.toHexString(id)).append("\"/>\n");
            }
        }
        Files.writeString(shimDir.resolve("res/values/attrs.xml"), attrs.append(pub).append("</resources>\n").toString());
        Files.writeString(shimDir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = target.resolve("framework-shim.apk");
        // -x asks aapt for extending, non-application resource ids, as the framework-range ids
        // pinned above need.
        run(List.of("aapt", "package", "-f", "-x", "-M", shimDir.resolve("AndroidManifest.xml").toString(),
                "-S", shimDir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // Any non-zero exit fails the build, and the message shows only the first two words, e.g.
        // "failed (1): aapt package".
        if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd.subList(0, 2)));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse path order deletes files before their parent directories; delete failures
            // are ignored.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
