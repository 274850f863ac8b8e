uniform mat4 u_MvpMatrix;

attribute vec4 a_Position;
attribute vec3 a_Color;

varying vec4 v_Color;

void main()
{
    v_Color = vec4(a_Color, 1.0);
    gl_Position = u_MvpMatrix * a_Position;
}
