uniform mat4 u_MvMatrix;
uniform mat4 u_MvpMatrix;
uniform vec3 u_MatAmbientColorPlusAmbientLightColor;
uniform vec3 u_LightVector;
uniform vec3 u_LightColor;

attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TextureCoordinates;

varying vec3 v_Light;
varying vec2 v_TextureCoordinates;

void main()
{
    vec3 normal = normalize(vec3(u_MvMatrix * vec4(a_Normal, 0.0)));
    v_Light = u_MatAmbientColorPlusAmbientLightColor
            + u_LightColor * max(dot(normal, u_LightVector), 0.0);
    v_TextureCoordinates = a_TextureCoordinates;
    gl_Position = u_MvpMatrix * a_Position;
}
