/*
 * Writes a list of objects to a CSV file, one row per object, using the columns registered through
 * addColumn in the order they were added. Each column supplies a header name and turns a row
 * object into cell text. CSVColumn does this by reading a named field by reflection. listToCSVFile
 * builds the header and every row into one in-memory buffer and writes it in a single call, so the
 * columns must be added before it is called.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CSVConverter {
    
    /**
     * Fixes both the header order and the field order of every row.
     */
    private ArrayList<AbstractCSVColumn<?>> columnList = new ArrayList<AbstractCSVColumn<?>>();
    
    
    public abstract static class AbstractCSVColumn<T> implements Serializable {
        
        private static final long serialVersionUID = -6817447157882473865L;
        
        public String headerName = "";
        public String propertyName = "";
        
        
        public AbstractCSVColumn(String headerName) {
            this.headerName = headerName;
            this.propertyName = headerName;
        }
        
        public AbstractCSVColumn(String headerName, String propertyName) {
            this.headerName = headerName;
            this.propertyName = propertyName;
        }
        
        public abstract String getValue(T object) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException;
        
    }
    
    public static class CSVColumn<T> extends AbstractCSVColumn<T> {

        private static final long serialVersionUID = 1394390692030513735L;

        public CSVColumn(String headerName) {
            super(headerName, headerName);
        }
        
        public CSVColumn(String headerName, String propertyName) {
            super(headerName, propertyName);
        }
        
        @Override
        public String getValue(T object) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException{
            Field field = null;
            Class<?> tmpClass=object.getClass();
            NoSuchFieldException exception = null;
            // Search the field in the class hierarchy, stopping before Object
            while(field == null && ! tmpClass.equals(Object.class)) {
                try {
                    field = tmpClass.getDeclaredField(propertyName);
                } catch (NoSuchFieldException e) {
                    // Only the last lookup failure is kept, the one from the topmost class
                    // searched, and it is rethrown if no class in the chain declares the field.
                    exception = e;
                }   
                tmpClass = tmpClass.getSuperclass();
            }
            
            if(field != null){
                field.setAccessible(true);
                Object value = field.get(object);
                // A null field value becomes an empty cell rather than the text null.
                return value == null ? "" : value.toString();
            } else {
                throw exception;
            }  
        }
        
    }
    
    
    public void addColumn(AbstractCSVColumn<?> column){
        columnList.add(column);
    }
    
    public <T> File listToCSVFile(File file, List<T> list) throws IOException{
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(file);
            bw = new BufferedWriter(new OutputStreamWriter(fos, Charset.defaultCharset()));
            
            // Table Header
            StringBuffer sb = new StringBuffer();            
            for(AbstractCSVColumn<?> column : columnList){
                sb.append(column.headerName);
                sb.append(",");
            }
            // Drops the trailing comma. With no columns the buffer is empty and this call throws,
            // so at least one column is required.
            sb.deleteCharAt(sb.length()-1);
            sb.append("\r\n");
            
            // Table Body
            for(T rowObj : list){                
                sb.append(convertObjectToCSV(rowObj));
                sb.append("\r\n");
            }
            
            // The whole file is written at once from the buffer in the platform default charset,
            // so memory use grows with the size of the list.
            bw.write(sb.toString());
            
        } finally {
            // The writer is closed first so its buffer is flushed into the stream before the
            // stream itself is closed.
            Cleaner.close(bw);
            Cleaner.close(fos);
        }
        
        return file;
    }
    
    private <T> String convertObjectToCSV(T object){
        StringBuffer sb = new StringBuffer();
        for(AbstractCSVColumn column : columnList){
            
            try {
                // Every value is wrapped in double quotes and inner quotes are doubled, so a"b
                // becomes "a""b". Commas and line breaks inside a value therefore stay in one
                // cell.
                sb.append("\"" + column.getValue(object).replace("\"", "\"\"") + "\"");
                sb.append(",");
            } catch (SecurityException e) {
                // A failing column is only printed, and the loop goes on to the next column
                // without appending anything for it.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        }
        sb.deleteCharAt(sb.length()-1);
        
        return sb.toString();
    }

}
