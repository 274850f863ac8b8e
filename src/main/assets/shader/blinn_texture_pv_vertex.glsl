uniform mat4 u_MvMatrix;
uniform mat4 u_MvpMatrix;
uniform vec3 u_MatAmbientColorPlusAmbientLightColor;
uniform vec3 u_LightVector;
uniform vec3 u_LightColor;
uniform vec4 u_MatSpecularColor;
uniform float u_MatShininess;

attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TextureCoordinates;

varying vec3 v_Light;
varying vec3 v_Specular;
varying vec2 v_TextureCoordinates;

void main()
{
    vec3 normal = normalize(vec3(u_MvMatrix * vec4(a_Normal, 0.0)));
    vec3 eye = normalize(-vec3(u_MvMatrix * a_Position));
    vec3 halfVector = normalize(u_LightVector + eye);
    v_Light = u_MatAmbientColorPlusAmbientLightColor
            + u_LightColor * max(dot(normal, u_LightVector), 0.0);
    v_Specular = u_MatSpecularColor.rgb * u_LightColor
            * pow(max(dot(normal, halfVector), 0.0), u_MatShininess);
    v_TextureCoordinates = a_TextureCoordinates;
    gl_Position = u_MvpMatrix * a_Position;
}
