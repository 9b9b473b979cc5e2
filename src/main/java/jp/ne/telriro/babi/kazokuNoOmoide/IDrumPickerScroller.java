package jp.ne.telriro.babi.kazokuNoOmoide;

/**
 * Lets callers read where a drum picker scroll will come to rest.
 */
public interface IDrumPickerScroller {

    /**
     * return the last sliding position of DrumPickerScroller.
     * @return the final Y position
     */
    public int getFinalY();
}
