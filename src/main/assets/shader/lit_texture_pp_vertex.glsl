uniform mat4 u_MvMatrix;
uniform mat4 u_MvpMatrix;

attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TextureCoordinates;

varying vec3 v_Position;
varying vec3 v_Normal;
varying vec2 v_TextureCoordinates;

void main()
{
    v_Position = vec3(u_MvMatrix * a_Position);
    v_Normal = vec3(u_MvMatrix * vec4(a_Normal, 0.0));
    v_TextureCoordinates = a_TextureCoordinates;
    gl_Position = u_MvpMatrix * a_Position;
}
