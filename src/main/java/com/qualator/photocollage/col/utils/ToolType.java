/*
 * Plain list of tool constants with no fields or methods; ordinal() and values() follow
 * declaration order, so inserting a constant shifts the ordinals after it.
 */
package com.qualator.photocollage.col.utils;

public enum ToolType {
  NONE, 
  ORIGINAL,
  BRUSH, 
  TEXT,
  ERASER, 
  FILTER, 
  EMOJI, 
  CROP, 
  STICKER, 
  ADJUST,
  OVERLAY, 
  INSTA, 
  SPLASH, 
  BLUR,
  MOSAIC,
  BEAUTY,
  LAYOUT,
  BORDER,
  RATIO,
  BACKGROUND,
  ROTATE,
  H_FLIP,
  V_FLIP,
  REPLACE,
  PIECE,
  COLOR,
  BLEND,
  WATERMARK,
  TextMenu,
  Keyboard,
  Font,
  ColorText,
  Style,
  BG,
  Align,
  Cancel,
  FilmStrip
}
