/*
 * Static helpers over Commons BeanUtils and PropertyUtils for reading, writing, copying,
 * describing and defaulting JavaBean properties. Single-target operations wrap reflection failures
 * in UnhandledException. The multi-key getters and the bulk copy and default methods instead
 * swallow per-property failures and carry on. The multi-key getters try every given key in turn
 * and keep the result of the last lookup that did not throw. Property lists come from
 * BeanUtils.describe or from property descriptors, and getPropertyNames drops the "class"
 * property.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.UnhandledException;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;

public class SSMBeanUtils {

    /**
     * Each key is tried even after a success, and obj holds whatever the last non-throwing lookup
     * returned. For keys ("id", "name") where both resolve, the value of name is returned. If the
     * final result is null, the keys are joined with commas into an UnhandledException message
     * along with the bean's toString.
     */
    public static Object getProperty(Object bean, String... keys) {
        Object obj = null;
        for (String key : keys) {
            try {
                obj = PropertyUtils.getProperty(bean, key);
            } catch (Exception e) {
            }
        }

        if (obj != null) {
            return obj;
        }

        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(key);
        }
        sb.append(" with '").append(bean.toString()).append("'");
        throw new UnhandledException("Can't get the property: " + sb.toString());
    }

    /**
     * Uses the same last-successful-key rule as getProperty, but the failure message names only
     * the keys.
     */
    public static Class getPropertyType(Object bean, String... keys) {
        Class obj = null;
        for (String key : keys) {
            try {
                obj = PropertyUtils.getPropertyType(bean, key);
            } catch (Exception e) {
            }
        }

        if (obj != null) {
            return obj;
        }

        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(key);
        }
        throw new UnhandledException("Can't get the property: '" + sb.toString() + "'");
    }

    /**
     * BeanUtils.getProperty returns the value converted to a String; when no key resolves, this
     * returns null instead of throwing.
     */
    public static String getPropertyString(Object bean, String... keys) {
        String obj = null;
        for (String key : keys) {
            try {
                obj = BeanUtils.getProperty(bean, key);
            } catch (Exception e) {
            }
        }

        if (obj != null) {
            return obj;
        }

        return null;
    }

    /**
     * PropertyUtils does no type conversion, so value must already match the property type;
     * otherwise the failure is wrapped in UnhandledException.
     */
    public static void setProperty(Object bean, String key, Object value) {
        try {
            PropertyUtils.setProperty(bean, key, value);
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    public static void setSSMBeanProperty(Object bean, Map map) {
        // The converter is registered in the process-wide ConvertUtils registry for java.util.Date
        // on every call, so it also applies to later BeanUtils conversions elsewhere. populate
        // then converts each map value to its target property's type.
        org.apache.commons.beanutils.Converter myConverter = new SqlTimestampConverter();
        ConvertUtils.register(myConverter, java.util.Date.class);
        try {
            BeanUtils.populate(bean, map);
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * BeanUtils.cloneBean instantiates the bean's class and copies its properties; the cast to T
     * is unchecked.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneBean(T aSourceBean) {
        try {
            T cloneObj = (T) BeanUtils.cloneBean(aSourceBean);
            return cloneObj;
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnhandledException(e);
        }
    }

    /**
     * Returns null when describe fails, after printing the stack trace, so callers must handle a
     * null map.
     */
    public static Map<?, ?> describe(Object aBean) {
        try {
            Map<?, ?> map = BeanUtils.describe(aBean);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copy all properties value from source object to target object only if the object and its property names of source object are the same as target object.
     * @param sourceBean
     * @param targetBean
     */
    public static void populate(Object sourceBean, Object targetBean) {
        // Property names come from describe on the source. Values are copied as raw objects
        // through PropertyUtils, without conversion. A name the target lacks, or whose type
        // differs, throws and is skipped silently.
        Map map = null;
        try {
            map = BeanUtils.describe(sourceBean);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            try {
                PropertyUtils.setProperty(targetBean, name, PropertyUtils.getProperty(sourceBean, name));
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Unlike populate, this reads each value as a String via getSimpleProperty and lets
     * BeanUtils.setProperty convert it to the target's type. For example, an int 5 on the source
     * becomes "5" and is stored as a long 5 on a long target property.
     */
    public static void populateToConfig(Object sourceBean, Object targetBean) {
        Map map = null;
        try {
            map = BeanUtils.describe(sourceBean);
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            try {
                BeanUtils.setProperty(targetBean, name, BeanUtils.getSimpleProperty(sourceBean, name));
            }
            catch (Exception e) {
            }
        }
    }
    
    /** Sets a default value on every property except the PK, which is left untouched.
     * 
     * @param aBean
     * @param aPK
     */
    public static void setDefaultValues(Object aBean, String aPK) {
        
        // One try wraps the whole loop, so the first property that throws silently stops
        // defaulting the remaining ones. The property type is looked up before the PK check, so
        // the PK's getter must still resolve.
        String name;
        
        @SuppressWarnings("rawtypes")
		Map map;
        try {
            map = BeanUtils.describe(aBean);
            Iterator<?> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                name = (String) iterator.next();
                @SuppressWarnings("rawtypes")
                Class propertyType = PropertyUtils.getPropertyType(aBean, name);
                
                if (name.equals(aPK)) {
                    // Skip set the 0 value in the PK column.
                    continue;
                }
                
                if (propertyType.equals(String.class)) {
                    // Strings get a single space, not an empty string.
                    PropertyUtils.setProperty(aBean, name, " ");
                }
                else if (propertyType.equals(Date.class)) {
                    PropertyUtils.setProperty(aBean, name, new Date());
                }
                else if (propertyType.equals(boolean.class)) {
                    PropertyUtils.setProperty(aBean, name, true);
                }
                else if (propertyType.equals(Boolean.class)) {
                    PropertyUtils.setProperty(aBean, name, true);
                }
                else {
                    // Any other type, such as int, Integer or long, gets 0 after BeanUtils
                    // converts it to the property's type.
                    BeanUtils.setProperty(aBean, name, 0);
                }
            }
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Get the property name array of source object.
     * @param aBean source object
     * @return the property name array of source object
     */
    public static String[] getPropertyNames(Object aBean) {
        // Reads descriptors from the bean's class and keeps them in the order PropertyUtils
        // returns them.
        PropertyDescriptor[] propDescs = PropertyUtils.getPropertyDescriptors(aBean);
        List<String> props = new ArrayList<String>();
        for (PropertyDescriptor propertyDescriptor : propDescs) {
            if (!propertyDescriptor.getName().equals("class")) {
                props.add(propertyDescriptor.getName());
            }
        }
        
        return (String[]) props.toArray(new String[0]);
    }
    
    /**
     * Get the property name array of source object.
     * @param aClass
     * @return the property name array of source object
     */
    public static String[] getPropertyNames(Class<?> aClass) {
        // Class-based overload, usable when no instance is at hand.
        PropertyDescriptor[] propDescs = PropertyUtils.getPropertyDescriptors(aClass);
        List<String> props = new ArrayList<String>();
        for (PropertyDescriptor propertyDescriptor : propDescs) {
            if (!propertyDescriptor.getName().equals("class")) {
                props.add(propertyDescriptor.getName());
            }
        }
        
        return (String[]) props.toArray(new String[0]);
    }
    
}
