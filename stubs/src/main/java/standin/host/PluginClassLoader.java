/*
 * Host stand-in: not the host's code. Loads a plug-in's own classes in a class loader of their own,
 * so every host started in one JVM gets a fresh copy of the plug-in.
 */
package standin.host;

import java.net.URL;
import java.net.URLClassLoader;

class PluginClassLoader extends URLClassLoader {
  /**
   * The packages loaded here first; everything else comes from the host's class path.
   */
  private final String ownPackage;

  PluginClassLoader(URL root, String ownPackage, ClassLoader parent) {
    super(new URL[] {root}, parent);
    this.ownPackage = ownPackage;
  }

  @Override
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (!name.startsWith(ownPackage)) {
      return super.loadClass(name, resolve);
    }
    synchronized (getClassLoadingLock(name)) {
      Class<?> loaded = findLoadedClass(name);
      if (loaded == null) {
        loaded = findClass(name);
      }
      if (resolve) {
        resolveClass(loaded);
      }
      return loaded;
    }
  }
}
