/*
 * Orders File objects by name in descending order, for example "b.csv" before "a.csv".
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import java.io.File;
import java.util.Comparator;

public class FileSort implements Comparator<File> { 
    @Override 
    public int compare(File file1, File file2) { 
    	return file2.getName().compareTo(file1.getName());
    } 
}
