// Stand-in for the RobocodeGL renderer add-on (no registry serves it): an empty class, needed to compile only.
package robocode.robocodeGL;

public class RectangleGL {
}
