/*
 * Parses INI-style text into named sections of key-value pairs and looks values up by section and
 * key. Parse fills a map from section name to key map, and GetValue returns null when either the
 * section or the key is absent.
 */
package com.evmeren.rxjh;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.TreeMap;

public class Config
{
	private TreeMap<String, TreeMap<String,String>> mDatas = new TreeMap<String, TreeMap<String,String>>();
	
	public void Parse(String dataString)
	{
		String sec_name = null;
		TreeMap<String,String> sec_content = null;
		try 
		{
			BufferedReader reader = new BufferedReader(new StringReader(dataString));
			String line = reader.readLine().trim();
			
			while (line != null)
			{
				boolean is_secName = false;
				
				// Any line containing '[' is treated as a section header, even when other text
				// comes before it.
				if (line.indexOf('[', 0) != -1)
					is_secName = true;
				
				if (is_secName)
				{
					if (sec_name != null && sec_content != null)
					{
						// A repeated section name replaces the earlier section entirely rather
						// than merging their keys.
						mDatas.put(sec_name, sec_content);
					}
					
					sec_content = null;
					sec_name = parseSecName(line);
					// An unmatched '[' yields no name, so the lines after it are ignored until the
					// next valid header.
					if (sec_name != null)
					{
						sec_content = new TreeMap<String,String>();
					}
				}
				else if (sec_content != null)
				{
					parseSecContent(line, sec_content);
				}
				
				line = reader.readLine().trim();
			}
			
			if (sec_name != null && sec_content != null)
			{
				mDatas.put(sec_name, sec_content);
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
			// Store the section that was still open when reading stopped
			if (sec_name != null && sec_content != null)
			{
				// If this section was already stored above, this put replaces it with the same
				// map.
				mDatas.put(sec_name, sec_content);
			}
		}
	}
	
	private String parseSecName(String dataString)
	{
		int namebegin = dataString.indexOf('[', 0);
		if (namebegin == -1)
		{
			return null;
		}
		
		int nameend = dataString.indexOf(']', namebegin);
		if (nameend == -1)
		{
			return null;
		}
		
		String ret;
		ret = dataString.substring(namebegin + 1, nameend);
		ret = ret.trim();
		return ret;
	}
	
	private void parseSecContent(String dataString, TreeMap<String,String> sec_content)
	{
		// Splitting at the first '=' keeps any later ones in the value, so a = b = c gives key a
		// and value b = c. A repeated key keeps its last value.
		int equal_mark = dataString.indexOf('=');
		if (equal_mark == -1)
		{
			return;
		}
		
		String key;
		String value;
		
		key = dataString.substring(0, equal_mark);
		key = key.trim();
		
		value = dataString.substring(equal_mark + 1);
		value = value.trim();
		
		sec_content.put(key, value);
	}

	String GetValue(String secName, String key)
	{
		TreeMap<String,String> sec_content = mDatas.get(secName);
		if (sec_content == null)
			return null;
		
		return sec_content.get(key);
	}
}
