/*
 * Orders FileListItems by file name in descending order, since item2 is compared to item1.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import java.util.Comparator;

//比較のクラス
public class FileNameComparator implements Comparator<FileListItems> {
	public int compare(final FileListItems item1, final FileListItems item2) {
		return item2.getmItemFileName().compareTo(item1.getmItemFileName());
	}
}
