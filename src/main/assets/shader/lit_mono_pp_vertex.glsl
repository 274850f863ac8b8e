uniform mat4 u_MvMatrix;
uniform mat4 u_MvpMatrix;

attribute vec4 a_Position;
attribute vec3 a_Normal;

varying vec3 v_Position;
varying vec3 v_Normal;

void main()
{
    v_Position = vec3(u_MvMatrix * a_Position);
    v_Normal = vec3(u_MvMatrix * vec4(a_Normal, 0.0));
    gl_Position = u_MvpMatrix * a_Position;
}
