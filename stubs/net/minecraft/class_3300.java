package net.minecraft;

// Stand-in for Minecraft's resource manager (class_3300); not the game's code, only what ssc-extras uses.
// Serves the files <root>/<namespace>/<path> found on the class path (directories and jars) as resources
// with the id namespace:path; each class path entry counts as one pack, in class path order.

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_3300 {
	private final ClassLoader loader;
	private final String root;

	public class_3300(ClassLoader loader, String root) {
		this.loader = loader;
		this.root = root;
	}

	// The first pack's copy of the resource, if any pack has it
	public java.util.Optional<class_3298> method_14486(class_2960 id) {
		URL file = loader.getResource(root + "/" + id.method_12836() + "/" + id.method_12832());
		return file == null ? java.util.Optional.empty() : java.util.Optional.of(new class_3298(file::openStream));
	}

	public class_3298 getResourceOrThrow(class_2960 id) throws java.io.FileNotFoundException {
		return this.method_14486(id).orElseThrow(() -> new java.io.FileNotFoundException(id.toString()));
	}

	// The resources under <namespace>/<startingPath>/ whose id the filter accepts (the first pack's copy of each)
	public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> filter) {
		Map<class_2960, class_3298> found = new TreeMap<>(Comparator.comparing(class_2960::toString));
		this.method_41265(startingPath, filter).forEach((id, copies) -> found.put(id, copies.get(0)));
		return found;
	}

	// The same, with every pack's copy of each
	public Map<class_2960, List<class_3298>> method_41265(String startingPath, Predicate<class_2960> filter) {
		Map<class_2960, List<class_3298>> found = new TreeMap<>(Comparator.comparing(class_2960::toString));
		try {
			for (Enumeration<URL> roots = loader.getResources(root); roots.hasMoreElements(); ) {
				URL url = roots.nextElement();
				if (url.getProtocol().equals("file")) {
					Path base = Paths.get(url.toURI());
					try (Stream<Path> files = Files.walk(base)) {
						for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
							this.offer(found, base.relativize(file).toString().replace('\\', '/'), file.toUri().toURL(), startingPath, filter);
						}
					}
				} else if (url.getProtocol().equals("jar")) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					JarFile jar = connection.getJarFile();
					for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
						JarEntry entry = entries.nextElement();
						if (entry.isDirectory() || !entry.getName().startsWith(root + "/")) continue;
						URL file = new URL("jar:" + connection.getJarFileURL() + "!/" + entry.getName());
						this.offer(found, entry.getName().substring(root.length() + 1), file, startingPath, filter);
					}
				}
			}
		} catch (IOException | URISyntaxException error) {
			throw new IllegalStateException("Cannot list resources under " + root, error);
		}
		return found;
	}

	private void offer(Map<class_2960, List<class_3298>> found, String relative, URL file, String startingPath, Predicate<class_2960> filter) {
		int slash = relative.indexOf('/');
		if (slash <= 0) return;
		String namespace = relative.substring(0, slash);
		String path = relative.substring(slash + 1);
		if (!path.startsWith(startingPath + "/")) return;
		class_2960 id = new class_2960(namespace, path);
		if (filter.test(id)) found.computeIfAbsent(id, key -> new ArrayList<>()).add(new class_3298(file::openStream));
	}
}
