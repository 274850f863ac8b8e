precision mediump float;

uniform vec3 u_MatAmbientColorPlusAmbientLightColor;
uniform vec3 u_LightVector;
uniform vec3 u_LightColor;
uniform vec4 u_MatDiffuseColor;
uniform vec4 u_MatSpecularColor;
uniform float u_MatShininess;

varying vec3 v_Position;
varying vec3 v_Normal;

void main()
{
    vec3 normal = normalize(v_Normal);
    vec3 halfVector = normalize(u_LightVector + normalize(-v_Position));
    vec3 light = u_MatAmbientColorPlusAmbientLightColor
            + u_LightColor * max(dot(normal, u_LightVector), 0.0);
    vec3 specular = u_MatSpecularColor.rgb * u_LightColor
            * pow(max(dot(normal, halfVector), 0.0), u_MatShininess);
    gl_FragColor = vec4(u_MatDiffuseColor.rgb * light + specular, u_MatDiffuseColor.a);
}
