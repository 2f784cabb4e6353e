import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step (run by maven-antrun): links src/main/res and the resources of the unzipped AARs
 * into target/resources.ap_ with Debian's aapt2, keeping every id that R.java gives
 * (a stable-ids file made from it), and writes each library's R class.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class AarResources {
    static final String PACKAGE = "pl.brivovia.vacuactivapp";
    static final Pattern FIELD = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
    static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /** SweetAlertDialog's Rotate3dAnimation reads these by fixed index, in this order. */
    static final String[] ROTATE_ATTRS = {"rollType", "fromDeg", "toDeg", "pivotX", "pivotY"};

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]), target = Path.of(args[1]);
        String frameworkRes = args[2];
        Path aapt = target.resolve("aapt"), flat = aapt.resolve("flat"), aars = aapt.resolve("aar");
        Path rOut = target.resolve("generated-sources/aar-r");

        List<String> ids = new ArrayList<>();
        int maxAttr = 0;
        for (String r : new String[]{"src/main/java/pl/brivovia/vacuactivapp/R.java", "src/main/java/com/github/zalbevik/view/R.java"}) {
            String type = null;
            for (String line : Files.readAllLines(project.resolve(r))) {
                Matcher c = CLASS.matcher(line), f = FIELD.matcher(line);
                if (c.find()) type = c.group(1);
                else if (f.find() && !"styleable".equals(type)) {
                    int id = (int) Long.decode(f.group(2)).longValue();
                    ids.add(String.format("%s:%s/%s = 0x%08x", PACKAGE, type, f.group(1), id));
                    if ("attr".equals(type)) maxAttr = Math.max(maxAttr, id);
                }
            }
        }
        for (String attr : ROTATE_ATTRS) ids.add(String.format("%s:attr/%s = 0x%08x", PACKAGE, attr, ++maxAttr));
        Path stableIds = aapt.resolve("stable-ids.txt");
        Files.write(stableIds, ids);

        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", frameworkRes,
                "--manifest", project.resolve("src/main/AndroidManifest.xml").toString(),
                "--stable-ids", stableIds.toString(), "--auto-add-overlay",
                "-o", target.resolve("resources.ap_").toString(), "--java", rOut.toString(),
                "--output-text-symbols", aapt.resolve("R.txt").toString()));
        List<String> packages = new ArrayList<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(aars)) { dirs = s.sorted().toList(); }
        for (Path aar : dirs) {
            Path res = aar.resolve("res");
            if (!Files.isDirectory(res) || isEmpty(res)) continue;
            Path values = res.resolve("values/values.xml");
            if (Files.exists(values)) {
                String xml = Files.readString(values);
                Files.writeString(values, xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>"));
            }
            Path out = flat.resolve(aar.getFileName() + ".zip");
            run("aapt2", "compile", "--dir", res.toString(), "-o", out.toString());
            link.add("-R");
            link.add(out.toString());
            Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
            if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        }
        Path app = flat.resolve("app.zip");
        run("aapt2", "compile", "--dir", project.resolve("src/main/res").toString(), "-o", app.toString());
        link.add("-R");
        link.add(app.toString());
        if (!packages.isEmpty()) {
            link.add("--extra-packages");
            link.add(String.join(":", packages));
        }
        run(link.toArray(new String[0]));
        Files.deleteIfExists(rOut.resolve(PACKAGE.replace('.', '/')).resolve("R.java"));
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.findAny().isEmpty(); }
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + cmd[0] + " " + cmd[1]);
    }
}
