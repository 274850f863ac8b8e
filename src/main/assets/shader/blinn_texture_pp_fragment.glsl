precision mediump float;

uniform vec3 u_MatAmbientColorPlusAmbientLightColor;
uniform vec3 u_LightVector;
uniform vec3 u_LightColor;
uniform sampler2D u_MatDiffuseTextureUnit;
uniform vec4 u_MatSpecularColor;
uniform float u_MatShininess;

varying vec3 v_Position;
varying vec3 v_Normal;
varying vec2 v_TextureCoordinates;

void main()
{
    vec3 normal = normalize(v_Normal);
    vec3 halfVector = normalize(u_LightVector + normalize(-v_Position));
    vec3 light = u_MatAmbientColorPlusAmbientLightColor
            + u_LightColor * max(dot(normal, u_LightVector), 0.0);
    vec3 specular = u_MatSpecularColor.rgb * u_LightColor
            * pow(max(dot(normal, halfVector), 0.0), u_MatShininess);
    vec4 diffuse = texture2D(u_MatDiffuseTextureUnit, v_TextureCoordinates);
    gl_FragColor = vec4(diffuse.rgb * light + specular, diffuse.a);
}
