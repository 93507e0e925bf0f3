package com.zallato.egovframework.form;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

import oracle.sql.CLOB;

import org.apache.commons.collections.map.ListOrderedMap;

/**
 * Ordered map that keeps insertion order and lowercases every key. Keys must be non-null Strings.
 */
public class JSONMap extends ListOrderedMap {

	private static final long serialVersionUID = 8126647561456781985L;
	
    @Override
    public Object put(Object key, Object value) {
    
    	String keyStr = (String)key;

    	// CLOB values are stored as Strings. Lines are joined with "\n", dropping any trailing
    	// newline. A read error is thrown on as an IllegalStateException rather than leaving a
    	// partial or empty string.
    	if(value instanceof CLOB) {
    		CLOB clobVal = (CLOB)value;

    		Reader contentsReader = null;
    		BufferedReader bufferedReader = null;
    		StringBuffer sb = new StringBuffer();

    		try {
	    		if (clobVal != null && (contentsReader = clobVal.getCharacterStream()) != null) {

	    			String line = null;
	    			bufferedReader = new BufferedReader(contentsReader);
	    			
	    			while ((line = bufferedReader.readLine()) != null) {
	    				if(sb.length() > 0) sb.append("\n");
	    				sb.append(line);
	    			}
	    		}
			} catch (IOException ex) {
				throw new IllegalStateException(ex);
			} catch (SQLException ex) {
				throw new IllegalStateException(ex);
			} finally {
				try { if (contentsReader != null) { contentsReader.close(); } } catch (Exception e) {}
				try { if (bufferedReader != null) { bufferedReader.close(); } } catch (Exception e) {}
			}
    		
    		value = sb.toString();
    	}

        // Uses the default locale.
        return super.put(keyStr.toLowerCase(), value);
    }


}
