package jp.ne.telriro.babi.kazokuNoOmoide;

/** BuildConfig */
public final class BuildConfig {
    
 /** DEBUG FLAG */
 public final static boolean DEBUG = false;
}
