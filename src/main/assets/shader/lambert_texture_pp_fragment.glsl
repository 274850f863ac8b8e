precision mediump float;

uniform vec3 u_MatAmbientColorPlusAmbientLightColor;
uniform vec3 u_LightVector;
uniform vec3 u_LightColor;
uniform sampler2D u_MatDiffuseTextureUnit;

varying vec3 v_Position;
varying vec3 v_Normal;
varying vec2 v_TextureCoordinates;

void main()
{
    vec3 normal = normalize(v_Normal);
    vec3 light = u_MatAmbientColorPlusAmbientLightColor
            + u_LightColor * max(dot(normal, u_LightVector), 0.0);
    vec4 diffuse = texture2D(u_MatDiffuseTextureUnit, v_TextureCoordinates);
    gl_FragColor = vec4(diffuse.rgb * light, diffuse.a);
}
