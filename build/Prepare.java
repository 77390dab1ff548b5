/*
 * Prepares an Android app for a plain Java build in three stages that must run in this order:
 * library aars are unpacked, the app's layouts go through the data binding compiler, and aapt
 * builds R and a resource apk. Unpacking fills target/classes and target/test-classes with jar
 * contents. It also writes a numbered resource directory per aar, fills the dependency class logs
 * the binding generator reads, and builds a map from each library package to its R.txt text. aapt
 * compiles the layouts the binding step wrote, with the library resource directories after them.
 * The R.txt aapt writes then yields an R class for each library package: only that library's
 * symbols, with the app's values.
 */
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin before the compilers: unpacks the AndroidX aars that Maven
 * cannot put on a classpath, generates the binding classes with the AndroidX data binding compiler
 * and makes R and the resource apk with Debian's aapt.
 * Arguments: the project directory and the app's package.
 */
public class Prepare {
    /**
     * Captures the package attribute of a manifest's text; for package="a.b", group 1 is a.b, and
     * only the first match is used.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        String pkg = args[1];
        Path target = base.resolve("target");
        Path db = target.resolve("databinding");
        Path libRes = target.resolve("aar-res");
        // Clearing first keeps files from an earlier run, such as resources of an aar no longer
        // listed, out of this one.
        delete(db);
        delete(libRes);
        Path deps = Files.createDirectories(db.resolve("deps"));
        Path depLogs = Files.createDirectories(deps.resolve("class-log"));

        List<String> main = aars(target.resolve("aars.txt"));
        Map<String, String> libSymbols = new LinkedHashMap<>();
        List<String> resDirs = new ArrayList<>();
        // Each aar gets its own numbered directory (aar-res/0, aar-res/1, ...), so same-named res
        // files of two libraries do not overwrite each other; a directory reaches aapt only if it
        // exists, which happens only when the aar had a res/ entry.
        for (int i = 0; i < main.size(); i++) {
            Path res = libRes.resolve(Integer.toString(i));
            unpack(Path.of(main.get(i)), target.resolve("classes"), res, deps, depLogs, libSymbols);
            if (Files.isDirectory(res)) resDirs.add(res.toString());
        }
        // Test-only aars contribute classes alone: the null arguments make unpack skip resources,
        // binding files and symbols, and an aar already on the main list is not extracted again.
        for (String aar : aars(target.resolve("test-aars.txt"))) {
            if (!main.contains(aar)) unpack(Path.of(aar), target.resolve("test-classes"), null, null, null, null);
        }

        // Data binding: strips the layouts for aapt, then writes the *Binding classes.
        Path strippedRes = db.resolve("res");
        Path layoutInfo = Files.createDirectories(db.resolve("layout-info"));
        Path classLog = Files.createDirectories(db.resolve("class-log"));
        Path logs = Files.createDirectories(db.resolve("logs"));
        Path genBinding = target.resolve("generated-sources/databinding");
        delete(genBinding);
        JavaFileWriter writer = new SourceWriter(genBinding);
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, writer, f -> f, true);
        processor.processResources(new LayoutXmlProcessor.ResourceInput(false,
                base.resolve("src/main/res").toFile(), strippedRes.toFile()), true, true);
        processor.writeLayoutInfoFiles(layoutInfo.toFile());
        List<File> infoFiles;
        // Every file in layout-info goes to the binder, so the directory must hold only this run's
        // output; it lies under databinding, which was deleted above.
        try (Stream<Path> files = Files.list(layoutInfo)) {
            infoFiles = files.map(Path::toFile).toList();
        }
        // depLogs holds the base class logs taken from the aars; the trailing lambda answers the
        // app's package whatever it is given.
        new BaseDataBinder(new LayoutInfoInput(new LayoutInfoInput.Args(infoFiles, List.of(),
                layoutInfo.toFile(), List.of(depLogs.toFile()), classLog.toFile(), logs.toFile(), pkg,
                false, null, true, true, true)), (p, layout) -> pkg).generateAll(writer);

        Path genR = target.resolve("generated-sources/r");
        delete(genR);
        Files.createDirectories(genR);
        // -m puts R.java under package directories in genR. The app's stripped resources come
        // before the library directories, so by aapt's left-to-right precedence the app's copy of
        // a duplicated resource is kept. --auto-add-overlay lets resources found only in a later
        // directory be added.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", strippedRes.toString()));
        for (String dir : resDirs) aapt.addAll(List.of("-S", dir));
        // --output-text-symbols makes aapt write R.txt into target, which the code below reads.
        aapt.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk", "-J", genR.toString(),
                "-F", target.resolve("app.apk").toString(), "--output-text-symbols", target.toString()));
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        // A non-zero exit stops the build before any library R class is written; aapt's messages
        // have already reached this process's console through inheritIO.
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Each library reads its own R class: the symbols of its R.txt, with the app's values.
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // Each line is type, class, name and value; the limit of 4 keeps the value whole even
            // when it has spaces, as an int[] does. "int string app_name 0x7f0e0000" is keyed
            // "string app_name" and maps to "int app_name = 0x7f0e0000". Every line here must have
            // all four parts.
            String[] parts = line.split(" ", 4);
            values.put(parts[1] + " " + parts[2], parts[0] + " " + parts[2] + " = " + parts[3]);
        }
        for (Map.Entry<String, String> lib : libSymbols.entrySet()) {
            // The app's own package already has the R class aapt wrote into genR, which a second
            // one would overwrite.
            if (lib.getKey().equals(pkg)) continue;
            // A TreeMap orders the nested classes by name, so the output is the same from run to
            // run.
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String line : lib.getValue().split("\n")) {
                String[] parts = line.trim().split(" ", 4);
                // Skips short lines, such as the empty ones merged R.txt texts can hold, and
                // symbols missing from the app's R.txt, so a library class declares only symbols
                // the app has.
                if (parts.length < 4 || !values.containsKey(parts[1] + " " + parts[2])) continue;
                classes.computeIfAbsent(parts[1], t -> new StringBuilder())
                        .append("        public static ").append(values.get(parts[1] + " " + parts[2])).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            classes.forEach((type, fields) -> java.append("    public static final class ").append(type)
                    .append(" {\n").append(fields).append("    }\n"));
            // Dots become directories: package a.b is written to genR/a/b/R.java.
            Path out = genR.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java.append("}\n"));
        }
    }

    static List<String> aars(Path list) throws IOException {
        String text = Files.readString(list).trim();
        // A blank list file gives no aars rather than one empty path; entries are split on the
        // platform's path separator, ':' on Unix-like systems.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    /**
     * Extracts an aar's classes into classes; its resources, data binding files and R.txt (by its
     * package, into symbols) where given.
     */
    static void unpack(Path aar, Path classes, Path res, Path deps, Path depLogs, Map<String, String> symbols)
            throws IOException {
        String libPackage = null;
        String rText = "";
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            // The aar is read in one pass, so each branch must take the current entry's bytes
            // before the loop moves on.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                // && binds tighter than ||: this matches classes.jar or any .jar under libs/.
                if (name.equals("classes.jar") || name.startsWith("libs/") && name.endsWith(".jar")) {
                    extractJar(zip, classes);
                } else if (name.equals("AndroidManifest.xml")) {
                    Matcher m = PACKAGE.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    // Without a package attribute libPackage stays null and the aar's symbols are
                    // not recorded below.
                    if (m.find()) libPackage = m.group(1);
                } else if (name.equals("R.txt")) {
                    rText = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                } else if (res != null && name.startsWith("res/")) {
                    // Dropping "res/" keeps the subdirectory: res/values/values.xml goes to
                    // <res>/values/values.xml.
                    Path out = res.resolve(name.substring(4));
                    Files.createDirectories(out.getParent());
                    byte[] bytes = zip.readAllBytes();
                    if (name.endsWith(".xml")) bytes = rewrite(name, new String(bytes, StandardCharsets.UTF_8));
                    Files.write(out, bytes);
                } else if (deps != null && name.startsWith("data-binding/")) {
                    // Only the file name is kept, so nested paths flatten into one directory and
                    // same-named files from different aars replace each other.
                    Files.write(deps.resolve(Path.of(name).getFileName()), zip.readAllBytes());
                } else if (depLogs != null && name.startsWith("data-binding-base-class-log/")) {
                    Files.write(depLogs.resolve(Path.of(name).getFileName()), zip.readAllBytes());
                }
            }
        }
        // An aar without R.txt records an empty text; two aars of one package have their texts
        // joined by a newline, which the R generation skips as a short line.
        if (symbols != null && libPackage != null) symbols.merge(libPackage, rText, (a, b) -> a + "\n" + b);
    }

    /** What aapt v1 does not take in library resources, in the form it does. */
    static byte[] rewrite(String name, String xml) {
        // <id name="x"/> becomes <item type="id" name="x"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // These two drop format from attrs naming a platform attribute, before or after the name:
        // <attr name="android:text" format="string"/> becomes <attr name="android:text"/>.
        xml = xml.replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
        xml = xml.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        // Outside values files "@id/title" becomes "@+id/title", so the id is created where it is
        // referenced rather than having to be declared already.
        if (!name.startsWith("res/values")) xml = xml.replace("\"@id/", "\"@+id/");
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    static void extractJar(InputStream in, Path classes) throws IOException {
        // Reads the aar's current entry as a jar; it is not closed, since closing a ZipInputStream
        // closes the stream beneath it and would end the aar's loop.
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Kotlin finds top-level functions through META-INF/*.kotlin_module; the rest of
            // META-INF is the jar's own.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Copying stops at the end of the current jar entry; REPLACE_EXISTING lets a later
            // jar's class overwrite one of the same name.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> paths = Files.walk(dir)) {
            // A parent is a prefix of its children and compares below them, so reverse order
            // deletes every directory after its contents.
            for (Path p : paths.sorted((a, b) -> b.compareTo(a)).toList()) Files.delete(p);
        }
    }

    /** Writes each generated class under the directory as its package's path. */
    static class SourceWriter extends JavaFileWriter {
        final Path dir;

        SourceWriter(Path dir) {
            this.dir = dir;
        }

        @Override
        public void writeToFile(String canonicalName, String contents) {
            try {
                // a.b.FooBinding becomes <dir>/a/b/FooBinding.java.
                Path out = dir.resolve(canonicalName.replace('.', '/') + ".java");
                Files.createDirectories(out.getParent());
                Files.writeString(out, contents);
            } catch (IOException e) {
                // The overridden method declares no checked exception, so an I/O failure is
                // rethrown unchecked and stops generation.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void deleteFile(String canonicalName) {
            // A missing file is ignored, since File.delete's false result is not checked.
            dir.resolve(canonicalName.replace('.', '/') + ".java").toFile().delete();
        }
    }
}
