/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written for this project:
 * the type an adapter returns for the strip's indicator. The app returns none, so this stand-in
 * draws none.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
