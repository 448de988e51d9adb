package com.velvera.ipmi.text;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the plug-in commands: the CommandPlugIn subclasses in the jar files of the "plugin" folder
 * of the working directory.
 */
public class PlugInJarClassLoader
{
    private static final String PLUGIN_FOLDER = "plugin";

    /** The jars already reported unreadable: every Parser loads the plug-ins, the report is given once. */
    private static final Set<String> unreadable = ConcurrentHashMap.newKeySet();

    /**
     * One Argument per plug-in command (name, value and comment are the command's name); an empty list
     * when there is no plugin folder.
     */
    public ArrayList<Argument> load()
    {
        ArrayList<Argument> arguments = new ArrayList<Argument>();

        File[] jars = new File(PLUGIN_FOLDER).listFiles(
                (dir, name) -> name.toLowerCase().endsWith(".jar"));
        if (jars == null || jars.length == 0)
        {
            return arguments;
        }
        Arrays.sort(jars);

        URL[] urls = new URL[jars.length];
        try
        {
            for (int i = 0; i < jars.length; i++)
            {
                urls[i] = jars[i].toURI().toURL();
            }
        }
        catch (MalformedURLException ex)
        {
            return arguments;
        }
        // one loader for the whole folder, so that a plug-in finds the other jars it needs there
        URLClassLoader loader = new URLClassLoader(urls, CommandPlugIn.class.getClassLoader());

        for (int i = 0; i < jars.length; i++)
        {
            try (JarFile jar = new JarFile(jars[i]))
            {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements())
                {
                    String entry = entries.nextElement().getName();
                    if (!entry.endsWith(".class") || entry.endsWith("module-info.class"))
                    {
                        continue;
                    }
                    String className = entry.substring(0, entry.length() - 6).replace('/', '.');
                    CommandPlugIn plugIn = newPlugIn(loader, className);
                    if (plugIn != null)
                    {
                        String name = plugIn.getName();
                        arguments.add(new Argument(name, name, name, plugIn));
                    }
                }
            }
            catch (IOException ex)
            {
                if (unreadable.add(jars[i].getName()))
                {
                    MOut.G().println("Cannot read plug-in " + jars[i].getName() + ": " + ex.getMessage());
                }
            }
        }
        return arguments;
    }

    /** An instance of the class if it is a concrete CommandPlugIn, else null. */
    private CommandPlugIn newPlugIn(ClassLoader loader, String className)
    {
        Class<?> c;
        try
        {
            c = Class.forName(className, false, loader);
        }
        catch (Exception | LinkageError ex)
        {
            // a class of the jar that needs what is not there: not a plug-in command we can use
            return null;
        }
        if (!CommandPlugIn.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers()))
        {
            return null;
        }
        try
        {
            return (CommandPlugIn) c.getDeclaredConstructor().newInstance();
        }
        catch (Exception | LinkageError ex)
        {
            MOut.G().println("Cannot load plug-in command " + className + ": " + ex);
            return null;
        }
    }
}
